package de.brilevia.modules.adminSales.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

/**
 * One or more loaded pages of customers; later pages are appended to Customers. PageCount is
 * the number of pages the service has for the query.
 */
public class CustomerListResult implements Parcelable
{
    public List<Customer> Customers;
    public int PageCount;

    public CustomerListResult()
    {
    }

    protected CustomerListResult(Parcel in)
    {
        Customers = Utils.readFromParcel(in, Customer.class);
        PageCount = (Integer) Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Customers);
        Utils.writeToParcel(dest, PageCount);
    }

    public static final Parcelable.Creator<CustomerListResult> CREATOR = new Parcelable.Creator<CustomerListResult>()
    {
        @Override
        public CustomerListResult createFromParcel(Parcel in)
        {
            return new CustomerListResult(in);
        }

        @Override
        public CustomerListResult[] newArray(int size)
        {
            return new CustomerListResult[size];
        }
    };
}
