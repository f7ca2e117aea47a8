package de.brilevia.modules.adminSales.repository.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.brilevia.util.Utils;

/**
 * A customer search page. Source tells where the query came from: 0 typed text, 1 a barcode scan.
 * PageIndex counts from 0.
 */
public class CustomerListRequest implements Parcelable
{
    public int    Source;
    public String Query;
    public int    PageIndex;
    public int    PageSize;

    public CustomerListRequest(int pageIndex, int pageSize)
    {
        this.PageIndex = pageIndex;
        this.PageSize = pageSize;
    }

    protected CustomerListRequest(Parcel in)
    {
        Source = (Integer) Utils.readFromParcel(in);
        Query = Utils.readFromParcel(in);
        PageIndex = (Integer) Utils.readFromParcel(in);
        PageSize = (Integer) Utils.readFromParcel(in);
    }

    /**
     * Only a non-empty query is sent; an empty search view lists nothing.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(Query);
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
        Utils.writeToParcel(dest, Source);
        Utils.writeToParcel(dest, Query);
        Utils.writeToParcel(dest, PageIndex);
        Utils.writeToParcel(dest, PageSize);
    }

    public static final Parcelable.Creator<CustomerListRequest> CREATOR = new Parcelable.Creator<CustomerListRequest>()
    {
        @Override
        public CustomerListRequest createFromParcel(Parcel in)
        {
            return new CustomerListRequest(in);
        }

        @Override
        public CustomerListRequest[] newArray(int size)
        {
            return new CustomerListRequest[size];
        }
    };
}
