/*
 * Carries the full record of one customer through a Parcel: its contact entries, addresses and
 * account figures. The Parcel constructor reads the six fields in the order writeToParcel writes
 * them, nested lists and the account object included.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

/**
 * Reply of GetCustomer_V1.
 */
public class CustomerDetails_V1 implements Parcelable
{
    public String Id;
    public String CompanyName;
    public List<ElectronicAddress_V1> ElectronicAddresses;
    public List<Address_V1> Addresses;
    public Account_V1 Account;
    public boolean ForeignCustomer;

    public CustomerDetails_V1()
    {
    }

    protected CustomerDetails_V1(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        CompanyName = Utils.readFromParcel(in);
        // List elements are read back as ElectronicAddress_V1, the same class the field declares.
        ElectronicAddresses = Utils.readFromParcel(in, ElectronicAddress_V1.class);
        Addresses = Utils.readFromParcel(in, Address_V1.class);
        Account = Utils.readFromParcel(in, Account_V1.class);
        // This value is cast and unboxed to boolean, so the position must hold a non-null Boolean.
        // writeToParcel boxes the primitive field, so a round trip always meets this.
        ForeignCustomer = (Boolean) Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, ElectronicAddresses);
        Utils.writeToParcel(dest, Addresses);
        Utils.writeToParcel(dest, Account);
        Utils.writeToParcel(dest, ForeignCustomer);
    }

    public static final Parcelable.Creator<CustomerDetails_V1> CREATOR = new Parcelable.Creator<CustomerDetails_V1>()
    {
        @Override
        public CustomerDetails_V1 createFromParcel(Parcel in)
        {
            return new CustomerDetails_V1(in);
        }

        @Override
        public CustomerDetails_V1[] newArray(int size)
        {
            return new CustomerDetails_V1[size];
        }
    };
}
