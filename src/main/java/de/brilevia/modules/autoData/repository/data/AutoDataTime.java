/*
 * Holds one work time of a service interval, with its hours value, texts and checked flag, in a
 * form that can be passed through a Parcel. The adapter changes Checked when a time row is
 * clicked.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One work time of a service interval; checked times count into the interval's total.
 */
public class AutoDataTime implements Parcelable {
    /**
     * Time is a Double, so it can be null. getTime in the adapter skips null values when it adds
     * up the times.
     */
    public Double Time;
    public String Title;
    public String Description;
    public boolean Checked;

    public AutoDataTime() {
    }

    /**
     * The reads must follow writeToParcel: Time, Title, Description, Checked. AutoDataInterval
     * relies on this class to rebuild every element of its Times list.
     */
    protected AutoDataTime(Parcel in) {
        Time = Utils.readFromParcel(in);
        Title = Utils.readFromParcel(in);
        Description = Utils.readFromParcel(in);
        Checked = (Boolean) Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Time);
        Utils.writeToParcel(dest, Title);
        Utils.writeToParcel(dest, Description);
        Utils.writeToParcel(dest, Checked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name. AutoDataInterval also uses it directly in
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<AutoDataTime> CREATOR = new Parcelable.Creator<AutoDataTime>() {
        @Override
        public AutoDataTime createFromParcel(Parcel source) {
            return new AutoDataTime(source);
        }

        @Override
        public AutoDataTime[] newArray(int size) {
            return new AutoDataTime[size];
        }
    };
}
