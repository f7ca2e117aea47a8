package de.brilevia.modules.adminSales.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.PostalAddress;
import de.brilevia.util.Utils;

/**
 * A customer of the sales rep's list. InvoiceAddress is never null (the list shows it on every
 * row); Rating runs from 0 to 5.
 */
public class Customer implements Parcelable
{
    public String Id;
    public String CompanyName;
    public PostalAddress InvoiceAddress = new PostalAddress();
    public float Rating;

    public Customer()
    {
    }

    protected Customer(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        CompanyName = Utils.readFromParcel(in);
        InvoiceAddress = Utils.readFromParcel(in, PostalAddress.class);
        Rating = (Float) Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, InvoiceAddress);
        Utils.writeToParcel(dest, Rating);
    }

    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>()
    {
        @Override
        public Customer createFromParcel(Parcel in)
        {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size)
        {
            return new Customer[size];
        }
    };
}
