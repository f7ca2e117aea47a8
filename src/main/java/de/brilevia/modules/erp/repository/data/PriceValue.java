/*
 * Holds a price amount with its currency so it can be passed between Android components as a
 * Parcelable or Java-serialized. The Parcel constructor reads Value and then Currency, the same
 * order writeToParcel writes them. Parcel data is read in sequence, so changing the order on one
 * side only would mix up the two fields.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class PriceValue implements Parcelable, Serializable {

    // Parcelable Contract

    public static final Parcelable.Creator<PriceValue> CREATOR = new Parcelable.Creator<PriceValue>() {
        public PriceValue createFromParcel(Parcel in) {
            return new PriceValue(in);
        }

        public PriceValue[] newArray(int size) {
            return new PriceValue[size];
        }
    };

    public Double Value;
    public String Currency;


    public PriceValue(Double value, String currency) {
        Value = value;
        Currency = currency;
    }

    public PriceValue(Parcel src) {
        Value = Utils.readFromParcel(src);
        Currency = Utils.readFromParcel(src);
    }
    
    public boolean isEmpty() {
    	return Value == null;
    }

    /**
     * Null-tolerant check that is true for a null reference or for an instance whose Value is
     * null, e.g. new PriceValue(null, "EUR") counts as empty even though it has a currency.
     */
    public static boolean isNullOrEmpty(PriceValue priceValue) {
    	return priceValue == null || priceValue.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Utils.writeToParcel(dest, Value);
        Utils.writeToParcel(dest, Currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
