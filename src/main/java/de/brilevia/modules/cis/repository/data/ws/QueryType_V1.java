/*
 * Describes one query type a customer search can offer: an Id with its Description. It is
 * parcelable, so ModuleParam can carry the fetched list between the CIS screens.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class QueryType_V1 implements Parcelable
{
    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     * SearchRequest.QueryTypeId uses the same type.
     */
    public Integer Id;
    public String Description;

    public QueryType_V1()
    {
    }

    protected QueryType_V1(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        Description = Utils.readFromParcel(in);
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
        Utils.writeToParcel(dest, Description);
    }

    public static final Parcelable.Creator<QueryType_V1> CREATOR = new Parcelable.Creator<QueryType_V1>()
    {
        @Override
        public QueryType_V1 createFromParcel(Parcel in)
        {
            return new QueryType_V1(in);
        }

        @Override
        public QueryType_V1[] newArray(int size)
        {
            return new QueryType_V1[size];
        }
    };
}
