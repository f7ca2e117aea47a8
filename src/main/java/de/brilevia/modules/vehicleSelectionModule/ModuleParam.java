/*
 * Bundles every input of the vehicle selection flow (catalog type, chosen manufacturer, series and
 * model, tracking state, optional search and article parameters, and an optional preloaded
 * manufacturer list) so VehicleSelectionModule can choose loaders and screens from it. The object
 * is parcelled field by field through Utils, and the parcel constructor must read in exactly the
 * order writeToParcel writes. copy() gives a partly independent instance for the next step of the
 * flow.
 */
package de.brilevia.modules.vehicleSelectionModule;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.KSeries;
import de.brilevia.util.Utils;

import java.util.List;

public class ModuleParam implements Parcelable
{
    public ECatalogType catalogType;
    public KHer kHer;
    public KSeries kSeries;
    public KMod kMod;
    public TMA_State tmaState;

    public SearchParam searchParams;
    public ArticleParam articleParams;
    /**
     * When set, VehicleSelectionModule serves manufacturers from this list instead of loading
     * them, and onStart opens the manufacturer screen directly.
     */
    public List<KHer> items;

    public ModuleParam()
    {
    }

    protected ModuleParam(Parcel in)
    {
        catalogType = (ECatalogType) Utils.readFromParcel(in, ECatalogType.class);
        kHer = (KHer) Utils.readFromParcel(in, KHer.class);
        kSeries = (KSeries) Utils.readFromParcel(in, KSeries.class);
        kMod = (KMod) Utils.readFromParcel(in, KMod.class);
        tmaState = (TMA_State) Utils.readFromParcel(in, TMA_State.class);

        // Read in the same position as it is written: after tmaState and before searchParams.
        items = (List<KHer>) Utils.readFromParcel(in, KHer.class);

        searchParams = (SearchParam) Utils.readFromParcel(in, SearchParam.class);
        articleParams = (ArticleParam) Utils.readFromParcel(in, ArticleParam.class);
    }

    public final static Creator<ModuleParam> CREATOR = new Creator<ModuleParam>()
    {
        @Override
        public ModuleParam createFromParcel(Parcel source)
        {
            return new ModuleParam(source);
        }

        @Override
        public ModuleParam[] newArray(int size)
        {
            return new ModuleParam[size];
        }
    };

    /**
     * Only tmaState and searchParams get their own copies; the catalog objects, the items list and
     * articleParams are shared with the original, so changing one of those objects in the copy
     * also changes it in the original.
     */
    public ModuleParam copy()
    {
        ModuleParam clone = new ModuleParam();

        clone.catalogType = this.catalogType;

        clone.kHer = this.kHer;
        clone.kSeries = this.kSeries;
        clone.kMod = this.kMod;

        // Dereferenced without a null check, unlike searchParams below, so copy() needs tmaState
        // to be set, as every getArgs overload does.
        clone.tmaState = this.tmaState.copy();

        clone.items = this.items;

        clone.searchParams = searchParams != null ? searchParams.copy() : null;
        clone.articleParams = this.articleParams;

        return clone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, catalogType);
        Utils.writeToParcel(dest, kHer);
        Utils.writeToParcel(dest, kSeries);
        Utils.writeToParcel(dest, kMod);
        Utils.writeToParcel(dest, tmaState);

        Utils.writeToParcel(dest, items);
        Utils.writeToParcel(dest, searchParams);
        Utils.writeToParcel(dest, articleParams);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
