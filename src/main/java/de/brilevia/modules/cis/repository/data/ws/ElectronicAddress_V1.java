/*
 * Parcelable holder for one electronic address (a numeric type, a description and a value), so it
 * can travel inside a Bundle or Intent. The parcel constructor reads the fields in the same order
 * writeToParcel writes them: Type, Description, Value.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class ElectronicAddress_V1 implements Parcelable
{
    public int Type;
    public String Description;
    public String Value;

    public ElectronicAddress_V1(Parcel parcel)
    {
        // Changing the order here or in writeToParcel alone would shift every later field onto the
        // wrong member, so both must change together.
        Type = Utils.readFromParcel(parcel);
        Description = Utils.readFromParcel(parcel);
        Value = Utils.readFromParcel(parcel);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        Utils.writeToParcel(parcel, Type);
        Utils.writeToParcel(parcel, Description);
        Utils.writeToParcel(parcel, Value);
    }

    public static final Creator<ElectronicAddress_V1> CREATOR = new Creator<ElectronicAddress_V1>()
    {
        @Override
        public ElectronicAddress_V1 createFromParcel(Parcel parcel)
        {
            return new ElectronicAddress_V1(parcel);
        }

        @Override
        public ElectronicAddress_V1[] newArray(int i)
        {
            return new ElectronicAddress_V1[i];
        }
    };
}
