/*
 * Carries one customer search hit, with its id, company name and addresses, through a Parcel. The
 * constructor reads the three fields in the order writeToParcel writes them.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

/**
 * One hit of GetCustomers_V1.
 */
public class Customer_V1 implements Parcelable
{
    public String Id;
    public String CompanyName;
    /**
     * Each entry can be turned into display text with Address_V1.getFormattedText, which returns
     * null for a null entry.
     */
    public List<Address_V1> Addresses;

    public Customer_V1()
    {
    }

    protected Customer_V1(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        CompanyName = Utils.readFromParcel(in);
        // Entries are read back with Address_V1 as their element class.
        Addresses = Utils.readFromParcel(in, Address_V1.class);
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
        Utils.writeToParcel(dest, Id);
        Utils.writeToParcel(dest, CompanyName);
        Utils.writeToParcel(dest, Addresses);
    }

    public static final Parcelable.Creator<Customer_V1> CREATOR = new Parcelable.Creator<Customer_V1>()
    {
        @Override
        public Customer_V1 createFromParcel(Parcel in)
        {
            return new Customer_V1(in);
        }

        @Override
        public Customer_V1[] newArray(int size)
        {
            return new Customer_V1[size];
        }
    };
}
