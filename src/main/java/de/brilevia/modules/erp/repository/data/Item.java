/*
 * Holds one ERP item record: stock locations, prices, quantities, identifiers, single-byte flags,
 * a status map, and nested alternative and deposit items. It travels through Android Parcels and
 * Java serialization. The Parcel constructor and writeToParcel walk the same twenty-two fields in
 * the same order, so a new field must be added at the same position in both. ErpData reads the
 * status map and the deposit list to build hints and to block orders.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Item implements Parcelable, Serializable
{
    public int                      QuantityDivision;
    /**
     * Holds further Item objects, so parceling recurses into each of them.
     */
    public List<Item>               AlternativeItems;
    public AvailState               AvailState;
    public List<Location>           Locations;
    public List<Price>              Prices;
    public List<Quantity>           Quantities;
    public String                   TraderPartNr;
    public Long                     SupplierId;
    public String                   PartNr;
    public Quantity                 RequestedQuantity;
    /**
     * The list is named the same as its element type, so inside this class GenericPart written as
     * a field and written as a class refer to different things.
     */
    public List<GenericPart>        GenericPart;
    public List<String>             Ean;
    public String                   ShortCode;
    public String                   Description;
    public Byte                     FlagSB;
    public Byte                     FlagMat;
    public Byte                     FlagAt;
    public Byte                     FlagZub;
    public Short                    PartStatus;
    public List<String>             ReferenceNr;
    /**
     * ErpData checks key "sellable" here. A value of exactly "no" blocks ordering.
     */
    public HashMap<String, String>  StatusInformations;
    /**
     * A non-empty list makes ErpData add the deposit-articles hint.
     */
    public List<Item>               DepositArticles;


    public Item() { }

    /**
     * Protected and reached through CREATOR. Lists of objects are read with their element class,
     * while plain values and the string lists are read without one.
     */
    protected Item(Parcel in)
    {
        this.QuantityDivision = Utils.readFromParcel(in);
        this.AlternativeItems = Utils.readFromParcel(in, Item.class);
        this.AvailState = Utils.readFromParcel(in, AvailState.class);
        this.Locations = Utils.readFromParcel(in, Location.class);
        this.Prices = Utils.readFromParcel(in, Price.class);
        this.Quantities = Utils.readFromParcel(in, Quantity.class);
        this.TraderPartNr = Utils.readFromParcel(in);
        this.SupplierId = Utils.readFromParcel(in);
        this.PartNr = Utils.readFromParcel(in);
        this.RequestedQuantity = Utils.readFromParcel(in, Quantity.class);
        this.GenericPart = Utils.readFromParcel(in, GenericPart.class);
        this.Ean = Utils.readFromParcel(in);
        this.ShortCode = Utils.readFromParcel(in);
        this.Description = Utils.readFromParcel(in);
        this.FlagSB = Utils.readFromParcel(in);
        this.FlagMat = Utils.readFromParcel(in);
        this.FlagAt = Utils.readFromParcel(in);
        this.FlagZub = Utils.readFromParcel(in);
        this.PartStatus = Utils.readFromParcel(in);
        this.ReferenceNr = Utils.readFromParcel(in);
        this.StatusInformations = Utils.readFromParcel(in, HashMap.class);
        this.DepositArticles = Utils.readFromParcel(in, Item.class);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must mirror the Parcel constructor field for field. Any mismatch shifts every value read
        // after it.
        Utils.writeToParcel(dest, this.QuantityDivision);
        Utils.writeToParcel(dest, this.AlternativeItems);
        Utils.writeToParcel(dest, this.AvailState);
        Utils.writeToParcel(dest, this.Locations);
        Utils.writeToParcel(dest, this.Prices);
        Utils.writeToParcel(dest, this.Quantities);
        Utils.writeToParcel(dest, this.TraderPartNr);
        Utils.writeToParcel(dest, this.SupplierId);
        Utils.writeToParcel(dest, this.PartNr);
        Utils.writeToParcel(dest, this.RequestedQuantity);
        Utils.writeToParcel(dest, this.GenericPart);
        Utils.writeToParcel(dest, this.Ean);
        Utils.writeToParcel(dest, this.ShortCode);
        Utils.writeToParcel(dest, this.Description);
        Utils.writeToParcel(dest, this.FlagSB);
        Utils.writeToParcel(dest, this.FlagMat);
        Utils.writeToParcel(dest, this.FlagAt);
        Utils.writeToParcel(dest, this.FlagZub);
        Utils.writeToParcel(dest, this.PartStatus);
        Utils.writeToParcel(dest, this.ReferenceNr);
        Utils.writeToParcel(dest, this.StatusInformations);
        Utils.writeToParcel(dest, this.DepositArticles);
    }


    public static final Creator<Item> CREATOR = new Creator<Item>() {
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

}
