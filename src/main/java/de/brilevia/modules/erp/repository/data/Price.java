/*
 * Holds one price entry: description, price code, tax flag, VAT, value and currency code. All of
 * them are boxed types, so each may be null. It travels through Android Parcels and Java
 * serialization, and the Parcel constructor must read the six fields in the order writeToParcel
 * writes them.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class Price implements Parcelable, Serializable {
    public String  Description;
    public Short   PriceCode;
    public Boolean TaxIncluded;
    public Double  VAT;
    public Double  Value;
    public String  CurrencyCode;

    public Price() { }
    /**
     * Reads in writeToParcel's order. Swapping VAT and Value would silently exchange two doubles.
     */
    public Price(Parcel in)
    {
        this.Description = Utils.readFromParcel(in);
        this.PriceCode = Utils.readFromParcel(in);
        this.TaxIncluded = Utils.readFromParcel(in);
        this.VAT = Utils.readFromParcel(in);
        this.Value = Utils.readFromParcel(in);
        this.CurrencyCode = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.Description);
        Utils.writeToParcel(dest, this.PriceCode);
        Utils.writeToParcel(dest, this.TaxIncluded);
        Utils.writeToParcel(dest, this.VAT);
        Utils.writeToParcel(dest, this.Value);
        Utils.writeToParcel(dest, this.CurrencyCode);
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
