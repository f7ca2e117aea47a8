/*
 * Carries the full record of one customer: id, company name, free text, two group names, a rating,
 * contact persons, electronic addresses and the invoice address. writeToParcel writes the nine
 * fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. A field added, removed or moved in only one of the two methods makes every
 * later field land in the wrong slot.
 */
package de.brilevia.modules.adminSales.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.ElectronicAddress;
import de.brilevia.modules.common.repository.data.PostalAddress;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * All details of one customer. Contacts is an ArrayList (the contacts dialog parcels it as one).
 */
public class CustomerDetail implements Parcelable
{
    public String Id;
    public String CompanyName;
    public String Information;
    public String CustomerGroup;
    public String CooperationGroup;
    public float Rating;
    public List<Contact> Contacts;
    public List<ElectronicAddress> ElectronicAddresses;
    public PostalAddress InvoiceAddress;

    public CustomerDetail()
    {
    }

    protected CustomerDetail(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        CompanyName = Utils.readFromParcel(in);
        Information = Utils.readFromParcel(in);
        CustomerGroup = Utils.readFromParcel(in);
        CooperationGroup = Utils.readFromParcel(in);
        // Rating is a primitive float, so the value read is cast to Float and unboxed.
        // writeToParcel passes the float itself at the matching sixth position.
        Rating = (Float) Utils.readFromParcel(in);
        // Each of the two lists and the address is read with its element class. That class must
        // match what writeToParcel put at the same position.
        Contacts = Utils.readFromParcel(in, Contact.class);
        ElectronicAddresses = Utils.readFromParcel(in, ElectronicAddress.class);
        InvoiceAddress = Utils.readFromParcel(in, PostalAddress.class);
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
        Utils.writeToParcel(dest, Information);
        Utils.writeToParcel(dest, CustomerGroup);
        Utils.writeToParcel(dest, CooperationGroup);
        Utils.writeToParcel(dest, Rating);
        Utils.writeToParcel(dest, Contacts);
        Utils.writeToParcel(dest, ElectronicAddresses);
        Utils.writeToParcel(dest, InvoiceAddress);
    }

    public static final Parcelable.Creator<CustomerDetail> CREATOR = new Parcelable.Creator<CustomerDetail>()
    {
        @Override
        public CustomerDetail createFromParcel(Parcel in)
        {
            return new CustomerDetail(in);
        }

        @Override
        public CustomerDetail[] newArray(int size)
        {
            return new CustomerDetail[size];
        }
    };
}
