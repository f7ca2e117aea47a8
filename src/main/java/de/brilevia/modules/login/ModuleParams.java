/*
 * Holds the login credentials as a Parcelable so they can pass between Android components, writing
 * and reading each field through Utils helpers.
 */
package de.brilevia.modules.login;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class ModuleParams implements Parcelable {

    public String TraderId;
    public String CustomerId;
    public String UserName;
    public String Password;

    public static final Creator<ModuleParams> CREATOR = new Creator<ModuleParams>() {
        @Override
        public ModuleParams createFromParcel(Parcel in) {
            return new ModuleParams(in);
        }

        @Override
        public ModuleParams[] newArray(int size) {
            return new ModuleParams[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected ModuleParams(Parcel in) {
        TraderId = Utils.readFromParcel(in);
        CustomerId = Utils.readFromParcel(in);
        UserName = Utils.readFromParcel(in);
        Password = Utils.readFromParcel(in);
    }

    public ModuleParams() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Utils.writeToParcel(dest, TraderId);
        Utils.writeToParcel(dest, CustomerId);
        Utils.writeToParcel(dest, UserName);
        Utils.writeToParcel(dest, Password);
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flagged.
        return 0;
    }
}
