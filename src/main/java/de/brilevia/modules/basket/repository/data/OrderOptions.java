/*
 * Carries five order option strings across Android Parcels, letting them pass between Android
 * components. The Parcel constructor and writeToParcel handle the fields as one fixed sequence.
 * CREATOR is what Android calls to rebuild an instance, or an array of them, from a Parcel.
 */
package de.brilevia.modules.basket.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class OrderOptions implements Parcelable {


    public String Info;
    public String ShippingMode;
    public String StockLocation;
    public String PaymentMode;
    public String OrderId;

    /**
     * Each readFromParcel call takes the next value that writeToParcel wrote, so both methods must
     * keep the same field order; changing one side alone shifts every later value into the wrong
     * field.
     */
    protected OrderOptions(Parcel in) {
        this.Info = (String) Utils.readFromParcel(in);
        this.ShippingMode = (String) Utils.readFromParcel(in);
        this.StockLocation = (String) Utils.readFromParcel(in);
        this.PaymentMode = (String) Utils.readFromParcel(in);
        this.OrderId = (String) Utils.readFromParcel(in);
    }


    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public OrderOptions() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, this.Info);
        Utils.writeToParcel(dest, this.ShippingMode);
        Utils.writeToParcel(dest, this.StockLocation);
        Utils.writeToParcel(dest, this.PaymentMode);
        Utils.writeToParcel(dest, this.OrderId);
    }

    public static final Parcelable.Creator<OrderOptions> CREATOR = new Parcelable.Creator<OrderOptions>() {
        @Override
        public OrderOptions createFromParcel(Parcel source) {
            return new OrderOptions(source);
        }

        @Override
        public OrderOptions[] newArray(int size) {
            return new OrderOptions[size];
        }
    };
}
