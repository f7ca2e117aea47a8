/*
 * Carries a postal address through a Parcel. The constructor reads the seven fields in the order
 * writeToParcel writes them, from Street first to PostOfficeBox last, so both methods must change
 * together.
 */
package de.brilevia.modules.common.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A postal address of a customer.
 */
public class PostalAddress implements Parcelable
{
    public String Street;
    /**
     * An extra street line next to Street. Unlike Address_V1, this class has such a field but no
     * Description and no text formatting.
     */
    public String StreetExt;
    public String ZIP;
    public String City;
    public String District;
    public String Country;
    public String PostOfficeBox;

    public PostalAddress()
    {
    }

    protected PostalAddress(Parcel in)
    {
        Street = Utils.readFromParcel(in);
        StreetExt = Utils.readFromParcel(in);
        ZIP = Utils.readFromParcel(in);
        City = Utils.readFromParcel(in);
        District = Utils.readFromParcel(in);
        Country = Utils.readFromParcel(in);
        // Read last because it is written last, although Address_V1 places the post office box
        // right after the street.
        PostOfficeBox = Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Street);
        Utils.writeToParcel(dest, StreetExt);
        Utils.writeToParcel(dest, ZIP);
        Utils.writeToParcel(dest, City);
        Utils.writeToParcel(dest, District);
        Utils.writeToParcel(dest, Country);
        Utils.writeToParcel(dest, PostOfficeBox);
    }

    public static final Parcelable.Creator<PostalAddress> CREATOR = new Parcelable.Creator<PostalAddress>()
    {
        @Override
        public PostalAddress createFromParcel(Parcel in)
        {
            return new PostalAddress(in);
        }

        @Override
        public PostalAddress[] newArray(int size)
        {
            return new PostalAddress[size];
        }
    };
}
