package de.brilevia.modules.cis;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.app.module.IModuleParam;
import de.brilevia.modules.cis.repository.data.ws.QueryType_V1;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch parameter of the CIS screens. QueryTypes caches the customer query types once they are
 * fetched; null means not fetched yet.
 */
public class ModuleParam implements IModuleParam {

    public List<QueryType_V1> QueryTypes;

    public ModuleParam() {
    }

    protected ModuleParam(Parcel in) {
        QueryTypes = Utils.readFromParcel(in, QueryType_V1.class);
    }

    /**
     * The copy has its own list (holding the same query types), so a detail page can keep it
     * independently of the search page.
     */
    public ModuleParam copy() {
        ModuleParam result = new ModuleParam();
        result.QueryTypes = QueryTypes != null ? new ArrayList<>(QueryTypes) : null;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, QueryTypes);
    }

    public static final Parcelable.Creator<ModuleParam> CREATOR = new Parcelable.Creator<ModuleParam>() {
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
