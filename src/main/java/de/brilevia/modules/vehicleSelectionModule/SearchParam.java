/*
 * Holds the search context for a vehicle type search: the query text, a display title, and an
 * optional list of already found vehicle types. It is parcelled field by field in a fixed order,
 * and copy() duplicates the strings but shares the list.
 */
package de.brilevia.modules.vehicleSelectionModule;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.cars.CatalogType;
import de.brilevia.util.Utils;

import java.util.List;

public class SearchParam implements Parcelable
{
    public SearchParam()
    {
    }

    public String query;
    public String title;

    /**
     * When non-null, VehicleSelectionModule chooses KTypeSearchLoader and opens the type screen
     * directly instead of running a search.
     */
    public List<CatalogType> kTypeData;

    public SearchParam copy()
    {
        SearchParam clone = new SearchParam();

        clone.query = this.query;
        clone.title = this.title;

        // The list reference is shared, so the copy and the original see the same list.
        clone.kTypeData = this.kTypeData;

        return clone;
    }


    public final static Creator<SearchParam> CREATOR = new Creator<SearchParam>()
    {
        @Override
        public SearchParam createFromParcel(Parcel source)
        {
            return new SearchParam(source);
        }

        @Override
        public SearchParam[] newArray(int size)
        {
            return new SearchParam[size];
        }
    };

    protected SearchParam(Parcel in)
    {
        // Read order matches writeToParcel: query, title, then the type list.
        query = (String) Utils.readFromParcel(in);
        title = (String) Utils.readFromParcel(in);

        kTypeData = (List<CatalogType>) Utils.readFromParcel(in, CatalogType.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, query);
        Utils.writeToParcel(dest, title);

        Utils.writeToParcel(dest, kTypeData);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
