/*
 * Holds one AutoData engine variant, with its id, name, range, year and engine fields, in a form
 * that can be passed through a Parcel. All ten fields are written and read back in one fixed
 * order.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * An AutoData engine variant of one vehicle type.
 */
public class AutoDataType implements Parcelable {
    /**
     * All ten fields are Strings, so nothing is parsed or checked while parceling. Any field can
     * be null.
     */
    public String Id;
    public String Name;
    public String RANGEID;
    public String BJVON;
    public String BJBIS;
    public String CCM;
    public String Power;
    public String EngineCode;
    public String Tun;
    public String Info;

    public AutoDataType() {
    }

    /**
     * The read order must stay exactly the same as in writeToParcel: Id, Name, RANGEID, BJVON,
     * BJBIS, CCM, Power, EngineCode, Tun, Info. With ten fields of the same type, a swap or an
     * insert on one side does not fail. Instead, values silently shift into the wrong fields.
     */
    protected AutoDataType(Parcel in) {
        Id = Utils.readFromParcel(in);
        Name = Utils.readFromParcel(in);
        RANGEID = Utils.readFromParcel(in);
        BJVON = Utils.readFromParcel(in);
        BJBIS = Utils.readFromParcel(in);
        CCM = Utils.readFromParcel(in);
        Power = Utils.readFromParcel(in);
        EngineCode = Utils.readFromParcel(in);
        Tun = Utils.readFromParcel(in);
        Info = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the contract for the Parcel constructor. A new field has to be appended
        // at the same place on both sides.
        Utils.writeToParcel(dest, Id);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, RANGEID);
        Utils.writeToParcel(dest, BJVON);
        Utils.writeToParcel(dest, BJBIS);
        Utils.writeToParcel(dest, CCM);
        Utils.writeToParcel(dest, Power);
        Utils.writeToParcel(dest, EngineCode);
        Utils.writeToParcel(dest, Tun);
        Utils.writeToParcel(dest, Info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by its field name when unparceling.
     */
    public static final Parcelable.Creator<AutoDataType> CREATOR = new Parcelable.Creator<AutoDataType>() {
        @Override
        public AutoDataType createFromParcel(Parcel source) {
            return new AutoDataType(source);
        }

        @Override
        public AutoDataType[] newArray(int size) {
            return new AutoDataType[size];
        }
    };
}
