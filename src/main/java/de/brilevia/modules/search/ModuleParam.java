/*
 * Carries the search request: query text, search context, external-search flag and an optional
 * anchor view. copy and the Parcelable methods transfer only the first three fields; the anchor
 * stays with the instance it was set on.
 */
package de.brilevia.modules.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.util.Utils;

public class ModuleParam implements Parcelable
{
    /**
     * Neither copy nor writeToParcel carries the anchor, so a copied or unparceled instance always
     * has a null anchor.
     */
    public View anchor;
    public String Query;
    public ESearchContext SearchContext;
    public boolean ExternalSearch;
    public ModuleParam(){}

    public ModuleParam copy()
    {
        ModuleParam copy = new ModuleParam();
        copy.Query = this.Query;
        copy.SearchContext = this.SearchContext;
        copy.ExternalSearch = this.ExternalSearch;

        return copy;
    }

    protected ModuleParam(Parcel in) {
        Query = (String)Utils.readFromParcel(in);
        SearchContext = (ESearchContext)Utils.readFromParcel(in, ESearchContext.class);
        // Fields are read in the same order writeToParcel writes them (Query, SearchContext,
        // ExternalSearch), and the two methods must change together.
        ExternalSearch = (Boolean)Utils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Query);
        Utils.writeToParcel(dest, SearchContext);
        Utils.writeToParcel(dest, ExternalSearch);
    }

    public static final Creator<ModuleParam> CREATOR = new Creator<ModuleParam>() {
        @Override
        public ModuleParam createFromParcel(Parcel in) {
            return new ModuleParam(in);
        }

        @Override
        public ModuleParam[] newArray(int size) {
            return new ModuleParam[size];
        }
    };
}
