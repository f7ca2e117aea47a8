/*
 * Holds one row of technical data (a header plus left, center and right text) in a form that can
 * be passed through a Parcel. All four Strings travel in one fixed order.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One row of technical data (e.g. fluids) under its sub-header.
 */
public class AutoDataTech implements Parcelable {
    public String Header;
    public String TextLeft;
    public String TextCenter;
    public String TextRight;

    public AutoDataTech() {
    }

    /**
     * The reads must keep the order of writeToParcel: Header, TextLeft, TextCenter, TextRight. A
     * change on one side shifts every later read on the other.
     */
    protected AutoDataTech(Parcel in) {
        Header = Utils.readFromParcel(in);
        TextLeft = Utils.readFromParcel(in);
        TextCenter = Utils.readFromParcel(in);
        TextRight = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor above.
        Utils.writeToParcel(dest, Header);
        Utils.writeToParcel(dest, TextLeft);
        Utils.writeToParcel(dest, TextCenter);
        Utils.writeToParcel(dest, TextRight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this creator by its field name when it turns a Parcel back into an object.
     */
    public static final Parcelable.Creator<AutoDataTech> CREATOR = new Parcelable.Creator<AutoDataTech>() {
        @Override
        public AutoDataTech createFromParcel(Parcel source) {
            return new AutoDataTech(source);
        }

        @Override
        public AutoDataTech[] newArray(int size) {
            return new AutoDataTech[size];
        }
    };
}
