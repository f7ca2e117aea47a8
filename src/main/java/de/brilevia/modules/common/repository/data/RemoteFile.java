/*
 * Carries a downloadable file's title, file name and address through a Parcel, reading the three
 * strings in the order writeToParcel writes them.
 */
package de.brilevia.modules.common.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A file to download: its title, file name and address.
 */
public class RemoteFile implements Parcelable
{
    public String Title;
    public String Name;
    /**
     * Kept as a plain string; nothing in this class parses or checks it, so whatever is set on the
     * field is passed on as is.
     */
    public String Url;

    public RemoteFile()
    {
    }

    protected RemoteFile(Parcel in)
    {
        Title = Utils.readFromParcel(in);
        Name = Utils.readFromParcel(in);
        Url = Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Title);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, Url);
    }

    public static final Parcelable.Creator<RemoteFile> CREATOR = new Parcelable.Creator<RemoteFile>()
    {
        @Override
        public RemoteFile createFromParcel(Parcel in)
        {
            return new RemoteFile(in);
        }

        @Override
        public RemoteFile[] newArray(int size)
        {
            return new RemoteFile[size];
        }
    };
}
