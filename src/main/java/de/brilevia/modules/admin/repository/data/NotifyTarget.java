package de.brilevia.modules.admin.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One group of receiving devices, e.g. platform "android" with device "hd" (tablets). Name is the
 * label of its checkbox; Checked marks it as a receiver of the next message.
 */
public class NotifyTarget implements Parcelable
{
    public String  Platform;
    public String  Device;
    public String  Name;
    public boolean Checked;

    public NotifyTarget(String platform, String device, String name)
    {
        this.Platform = platform;
        this.Device = device;
        this.Name = name;
    }

    protected NotifyTarget(Parcel in)
    {
        Platform = Utils.readFromParcel(in);
        Device = Utils.readFromParcel(in);
        Name = Utils.readFromParcel(in);
        Checked = (Boolean) Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        Utils.writeToParcel(dest, Platform);
        Utils.writeToParcel(dest, Device);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, Checked);
    }

    public static final Parcelable.Creator<NotifyTarget> CREATOR = new Parcelable.Creator<NotifyTarget>()
    {
        @Override
        public NotifyTarget createFromParcel(Parcel in)
        {
            return new NotifyTarget(in);
        }

        @Override
        public NotifyTarget[] newArray(int size)
        {
            return new NotifyTarget[size];
        }
    };
}
