/*
 * Carries one web viewer request (a title, a single URL, a list of candidate URLs and optional
 * inline HTML) between Android components as a Parcelable. The Parcel constructor reads the four
 * fields back through Utils helpers in the same order that writeToParcel writes them. CREATOR is
 * how the framework rebuilds instances from a Parcel.
 */
package de.brilevia.modules.webViewer;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

public class ModuleParam implements Parcelable  {

    public String Title;
    public String Url;
    public List<String> Urls;
    public String Data;


    public ModuleParam() {
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * alone shifts every later field onto the wrong value.
     */
    protected ModuleParam(Parcel in) {

        Title = Utils.readFromParcel(in);
        Url = Utils.readFromParcel(in);
        Urls = Utils.readFromParcel(in);
        Data = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Utils.writeToParcel(dest, Title);
        Utils.writeToParcel(dest, Url);
        Utils.writeToParcel(dest, Urls);
        Utils.writeToParcel(dest, Data);
    }


    /**
     * The Parcelable contract needs this public static field under this exact name, since
     * unparceling looks it up by name.
     */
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
