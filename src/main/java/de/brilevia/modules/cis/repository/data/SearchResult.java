/*
 * Holds the customer hits of a search in a form that survives a Parcel round trip. The constructor
 * reads Data, then PageCount, in the order writeToParcel writes them.
 */
package de.brilevia.modules.cis.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.cis.repository.data.ws.Customer_V1;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * The customers loaded so far. PageCount is the number of pages known to exist; 0 ends paging.
 */
public class SearchResult implements Parcelable
{
    public List<Customer_V1> Data;
    public int PageCount;

    public SearchResult()
    {
    }

    protected SearchResult(Parcel in)
    {
        // Customer_V1 names the element type the list is read back as.
        Data = Utils.readFromParcel(in, Customer_V1.class);
        // The cast unboxes to int, so the parcel must hold a non-null Integer here. writeToParcel
        // guarantees that by writing the int field.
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
        Utils.writeToParcel(dest, Data);
        Utils.writeToParcel(dest, PageCount);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>()
    {
        @Override
        public SearchResult createFromParcel(Parcel in)
        {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size)
        {
            return new SearchResult[size];
        }
    };
}
