/*
 * Carries one service interval and its AutoDataTime list across a Parcel. Its four fields are
 * written and read back in one fixed order.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

/**
 * One service interval with its work times; checked intervals are expanded and their values shown.
 */
public class AutoDataInterval implements Parcelable {
    public Integer SEQ;
    public String Text;
    public List<AutoDataTime> Times;
    public boolean Checked;

    public AutoDataInterval() {
    }

    /**
     * Reads must follow writeToParcel field by field: SEQ, Text, Times, Checked. A field added to
     * only one side, or moved, shifts every later read.
     */
    protected AutoDataInterval(Parcel in) {
        SEQ = Utils.readFromParcel(in);
        Text = Utils.readFromParcel(in);
        // Times is written with writeTypedList and rebuilt here through AutoDataTime.CREATOR, so
        // each time comes back through its own Parcel constructor. A null list comes back as null.
        Times = in.createTypedArrayList(AutoDataTime.CREATOR);
        Checked = (Boolean) Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, SEQ);
        Utils.writeToParcel(dest, Text);
        dest.writeTypedList(Times);
        Utils.writeToParcel(dest, Checked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name when unparceling, so it has to stay public static final
     * and keep the name CREATOR.
     */
    public static final Parcelable.Creator<AutoDataInterval> CREATOR = new Parcelable.Creator<AutoDataInterval>() {
        @Override
        public AutoDataInterval createFromParcel(Parcel source) {
            return new AutoDataInterval(source);
        }

        @Override
        public AutoDataInterval[] newArray(int size) {
            return new AutoDataInterval[size];
        }
    };
}
