/*
 * Describes the availability of an article at one stock location, with every value, including
 * quantity and delivery time, kept as a string. It can travel through Android Parcels and Java
 * serialization. Equality and hashing cover all eight fields, so identical locations collapse into
 * one entry in hash-based sets and maps.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class Location  implements Parcelable, Serializable {
    public String Id;
    public String Name;
    public String Title;
    public String Description;
    public String Quantity;
    public String AvailabilityDescription;
    public String AvailabilityIcon;
    public String ExpectedDeliveryTime;

    public Location() { }
    /**
     * Reads the eight strings in the order writeToParcel writes them.
     */
    public Location(Parcel in)
    {
        this.Id = Utils.readFromParcel(in);
        this.Name = Utils.readFromParcel(in);
        this.Title = Utils.readFromParcel(in);
        this.Description = Utils.readFromParcel(in);
        this.Quantity = Utils.readFromParcel(in);
        this.AvailabilityDescription = Utils.readFromParcel(in);
        this.AvailabilityIcon = Utils.readFromParcel(in);
        this.ExpectedDeliveryTime = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.Id);
        Utils.writeToParcel(dest, this.Name);
        Utils.writeToParcel(dest, this.Title);
        Utils.writeToParcel(dest, this.Description);
        Utils.writeToParcel(dest, this.Quantity);
        Utils.writeToParcel(dest, this.AvailabilityDescription);
        Utils.writeToParcel(dest, this.AvailabilityIcon);
        Utils.writeToParcel(dest, this.ExpectedDeliveryTime);

    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };


    /**
     * Requires the exact same class, so a subclass instance never equals a Location. Each field is
     * compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        if (Id != null ? !Id.equals(location.Id) : location.Id != null) return false;
        if (Name != null ? !Name.equals(location.Name) : location.Name != null) return false;
        if (Title != null ? !Title.equals(location.Title) : location.Title != null) return false;
        if (Description != null ? !Description.equals(location.Description) : location.Description != null)
            return false;
        if (Quantity != null ? !Quantity.equals(location.Quantity) : location.Quantity != null) return false;
        if (AvailabilityDescription != null ? !AvailabilityDescription.equals(location.AvailabilityDescription) : location.AvailabilityDescription != null)
            return false;
        if (AvailabilityIcon != null ? !AvailabilityIcon.equals(location.AvailabilityIcon) : location.AvailabilityIcon != null)
            return false;
        // Double negation: true only when ExpectedDeliveryTime matches as well, after every
        // earlier field has passed.
        return !(ExpectedDeliveryTime != null ? !ExpectedDeliveryTime.equals(location.ExpectedDeliveryTime) : location.ExpectedDeliveryTime != null);

    }

    /**
     * Combines the same eight fields in the same order as equals, multiplying by 31 and counting
     * null as 0, so equal locations hash alike. For example, with only Id "A" set the result is 65
     * multiplied by 31 seven times, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = Id != null ? Id.hashCode() : 0;
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (Title != null ? Title.hashCode() : 0);
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (Quantity != null ? Quantity.hashCode() : 0);
        result = 31 * result + (AvailabilityDescription != null ? AvailabilityDescription.hashCode() : 0);
        result = 31 * result + (AvailabilityIcon != null ? AvailabilityIcon.hashCode() : 0);
        result = 31 * result + (ExpectedDeliveryTime != null ? ExpectedDeliveryTime.hashCode() : 0);
        return result;
    }
}
