/*
 * Holds one AutoData content link (Type, Name, Link) in a form that can be passed through a
 * Parcel, written and read in a fixed order.
 */
package de.brilevia.modules.autoData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A link to AutoData content of one engine variant: type 0 service schedules, type 1 fluids.
 */
public class AutoDataLink implements Parcelable {
    /**
     * Type is an Integer, not an int, so a link without a type can be carried as null.
     */
    public Integer Type;
    public String Name;
    public String Link;

    public AutoDataLink() {
    }

    /**
     * The reads mirror writeToParcel: Type, Name, Link. Any change to one side has to be made to
     * the other at the same position.
     */
    protected AutoDataLink(Parcel in) {
        Type = Utils.readFromParcel(in);
        Name = Utils.readFromParcel(in);
        Link = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Type);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, Link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoDataLink> CREATOR = new Parcelable.Creator<AutoDataLink>() {
        @Override
        public AutoDataLink createFromParcel(Parcel source) {
            return new AutoDataLink(source);
        }

        @Override
        public AutoDataLink[] newArray(int size) {
            return new AutoDataLink[size];
        }
    };
}
