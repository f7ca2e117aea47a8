/*
 * Holds one section's ids and labels and carries them through a Parcel. The static equals compares
 * only the two ids, so Header and Title play no part in equality.
 */
package de.brilevia.modules.DAT.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A section (drawing) of the graphical search for one vehicle.
 */
public class Section implements Parcelable {

    public Integer Id;
    public Integer VehicleId;
    public String Header;
    public String Title;

    public Section() {
    }

    /**
     * Two sections are equal when their Id and VehicleId are; two nulls are equal.
     */
    public static boolean equals(Section a, Section b) {
        if (a == b)
            return true;

        // Exactly one null gives false.
        if (a == null || b == null)
            return false;

        // Example: Id 5 with VehicleId null on both sides is equal; Id 5 against Id 6 is not,
        // whatever the titles say.
        return Utils.nullSafeEquals(a.Id, b.Id) && Utils.nullSafeEquals(a.VehicleId, b.VehicleId);
    }

    protected Section(Parcel in) {
        // Reads Id, VehicleId, Header and Title in the order writeToParcel writes them; a change
        // to one order must be made in the other.
        Id = Utils.readFromParcel(in);
        VehicleId = Utils.readFromParcel(in);
        Header = Utils.readFromParcel(in);
        Title = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Id);
        Utils.writeToParcel(dest, VehicleId);
        Utils.writeToParcel(dest, Header);
        Utils.writeToParcel(dest, Title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
