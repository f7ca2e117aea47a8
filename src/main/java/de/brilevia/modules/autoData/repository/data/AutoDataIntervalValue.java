/*
 * Holds one operation line (Header, Title, Subtitle) in a form that can be passed through a
 * Parcel. All three Strings are written and read back in the same order.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One operation of the checked service intervals, grouped by Header.
 */
public class AutoDataIntervalValue implements Parcelable {
    public String Header;
    public String Title;
    public String Subtitle;

    public AutoDataIntervalValue() {
    }

    /**
     * The read order must match writeToParcel exactly: Header, then Title, then Subtitle. Swapping
     * two of them would silently exchange their values.
     */
    protected AutoDataIntervalValue(Parcel in) {
        Header = Utils.readFromParcel(in);
        Title = Utils.readFromParcel(in);
        Subtitle = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Header);
        Utils.writeToParcel(dest, Title);
        Utils.writeToParcel(dest, Subtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by its field name when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator<AutoDataIntervalValue> CREATOR = new Parcelable.Creator<AutoDataIntervalValue>() {
        @Override
        public AutoDataIntervalValue createFromParcel(Parcel source) {
            return new AutoDataIntervalValue(source);
        }

        @Override
        public AutoDataIntervalValue[] newArray(int size) {
            return new AutoDataIntervalValue[size];
        }
    };
}
