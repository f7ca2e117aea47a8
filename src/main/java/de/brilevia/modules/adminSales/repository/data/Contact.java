/*
 * Holds one contact person's first and last name, job description and list of electronic
 * addresses, and turns them into a Parcel and back so the object can pass between Android
 * components. writeToParcel puts the four fields in a fixed order, the Parcel constructor reads
 * them back in that order, and CREATOR hands that constructor to the platform.
 */
package de.brilevia.modules.adminSales.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.ElectronicAddress;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * A contact person of a customer with the person's own addresses (mail, phone).
 */
public class Contact implements Parcelable
{
    public String FirstName;
    public String LastName;
    public String JobDescription;
    public List<ElectronicAddress> ElectronicAddress;

    public Contact()
    {
    }

    protected Contact(Parcel in)
    {
        FirstName = Utils.readFromParcel(in);
        LastName = Utils.readFromParcel(in);
        JobDescription = Utils.readFromParcel(in);
        // The list is read with ElectronicAddress as its element class, so this slot must hold
        // items of that class. A field added to only one of the two methods shifts every read that
        // follows it.
        ElectronicAddress = Utils.readFromParcel(in, ElectronicAddress.class);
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
        Utils.writeToParcel(dest, FirstName);
        Utils.writeToParcel(dest, LastName);
        Utils.writeToParcel(dest, JobDescription);
        Utils.writeToParcel(dest, ElectronicAddress);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>()
    {
        @Override
        public Contact createFromParcel(Parcel in)
        {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size)
        {
            return new Contact[size];
        }
    };
}
