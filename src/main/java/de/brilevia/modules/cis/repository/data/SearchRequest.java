/*
 * Carries a customer search through a Parcel. The Parcel constructor and writeToParcel move the
 * four fields in the same order, so a new field must go at the same position in both, or every
 * later value shifts.
 */
package de.brilevia.modules.cis.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A customer search: the query, the chosen query type (null for none) and the page to load
 * (PageIndex counts from 0).
 */
public class SearchRequest implements Parcelable
{
    public String Query;
    public Integer QueryTypeId;
    public int PageIndex;
    public int PageSize;

    public SearchRequest()
    {
    }

    protected SearchRequest(Parcel in)
    {
        Query = Utils.readFromParcel(in);
        QueryTypeId = Utils.readFromParcel(in);
        // The cast unboxes to int, so this position must hold a non-null Integer. writeToParcel
        // boxes the int fields when it writes them, so a round trip always meets this.
        PageIndex = (Integer) Utils.readFromParcel(in);
        PageSize = (Integer) Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Query);
        Utils.writeToParcel(dest, QueryTypeId);
        Utils.writeToParcel(dest, PageIndex);
        Utils.writeToParcel(dest, PageSize);
    }

    public static final Parcelable.Creator<SearchRequest> CREATOR = new Parcelable.Creator<SearchRequest>()
    {
        @Override
        public SearchRequest createFromParcel(Parcel in)
        {
            return new SearchRequest(in);
        }

        @Override
        public SearchRequest[] newArray(int size)
        {
            return new SearchRequest[size];
        }
    };
}
