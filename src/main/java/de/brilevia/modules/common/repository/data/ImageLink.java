package de.brilevia.modules.common.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A picture that links to an address: ImageUrl is shown, Data is opened on a tap.
 */
public class ImageLink implements Parcelable
{
    public String ImageUrl;
    public String Data;

    public ImageLink(String imageUrl, String data)
    {
        ImageUrl = imageUrl;
        Data = data;
    }

    protected ImageLink(Parcel in)
    {
        ImageUrl = Utils.readFromParcel(in);
        Data = Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, ImageUrl);
        Utils.writeToParcel(dest, Data);
    }

    public static final Parcelable.Creator<ImageLink> CREATOR = new Parcelable.Creator<ImageLink>()
    {
        @Override
        public ImageLink createFromParcel(Parcel in)
        {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(int size)
        {
            return new ImageLink[size];
        }
    };
}
