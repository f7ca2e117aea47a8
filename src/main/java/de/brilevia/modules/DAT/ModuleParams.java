package de.brilevia.modules.DAT;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.util.Utils;

/**
 * Arguments of the DAT module: the vehicle, the TMA state and the chosen section. Values are read
 * back from a Parcel by position, in the order writeToParcel writes them.
 */
public class ModuleParams implements Parcelable {

    public ECatalogType catalogType;
    public Integer kTypeNr;
    public TMA_State tmaState;

    public Section section;

    public ModuleParams() {
    }

    /**
     * Returns null for null input. tmaState is copied through TMA_State.copy, the section is shared.
     */
    public static ModuleParams copy(ModuleParams old) {
        if (old == null)
            return null;

        ModuleParams result = new ModuleParams();
        result.catalogType = old.catalogType;
        result.kTypeNr = old.kTypeNr;
        result.tmaState = TMA_State.copy(old.tmaState);
        result.section = old.section;

        return result;
    }

    protected ModuleParams(Parcel in) {
        catalogType = Utils.readFromParcel(in, ECatalogType.class);
        kTypeNr = Utils.readFromParcel(in);
        tmaState = Utils.readFromParcel(in, TMA_State.class);
        section = Utils.readFromParcel(in, Section.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, catalogType);
        Utils.writeToParcel(dest, kTypeNr);
        Utils.writeToParcel(dest, tmaState);
        Utils.writeToParcel(dest, section);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ModuleParams> CREATOR = new Parcelable.Creator<ModuleParams>() {
        @Override
        public ModuleParams createFromParcel(Parcel source) {
            return new ModuleParams(source);
        }

        @Override
        public ModuleParams[] newArray(int size) {
            return new ModuleParams[size];
        }
    };
}
