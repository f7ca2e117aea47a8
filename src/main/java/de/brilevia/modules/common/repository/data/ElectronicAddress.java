package de.brilevia.modules.common.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A phone number, fax number, mail or web address: Description names its kind, Value holds it.
 */
public class ElectronicAddress implements Parcelable
{
    public String Description;
    public String Value;

    public ElectronicAddress()
    {
    }

    protected ElectronicAddress(Parcel in)
    {
        Description = Utils.readFromParcel(in);
        Value = Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Description);
        Utils.writeToParcel(dest, Value);
    }

    public static final Parcelable.Creator<ElectronicAddress> CREATOR = new Parcelable.Creator<ElectronicAddress>()
    {
        @Override
        public ElectronicAddress createFromParcel(Parcel in)
        {
            return new ElectronicAddress(in);
        }

        @Override
        public ElectronicAddress[] newArray(int size)
        {
            return new ElectronicAddress[size];
        }
    };
}
