/*
 * Holds the ERP result for one article request: availability, item details, sales, purchase and
 * promotion prices, status flags and an optional exception. Its helpers build UI hint text from
 * the StatusInformations map and the item's deposit articles, and decide whether ordering is
 * blocked by reading the item's own status map. The Parcel constructor reads the fields in the
 * order writeToParcel writes them. Exception is not part of that sequence, so it does not survive
 * a Parcel round trip.
 */
package de.brilevia.modules.erp.repository.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.core.F;
import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.modules.erp.repository.ws.data.Price_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErpData implements Parcelable, Serializable
{
    /**
     * A single shared instance created with no data and Division 1.
     */
    public static ErpData EMPTY = new ErpData();

    /**
     * Starts at 1 and is what getQuantityDivision returns.
     */
    public int                               Division = 1;
    public EErpAvailabilityStatus Availability;
    public String AvailIconUrl;
    public String AvailDescription;
    public Item Item;

    public PriceValue SalesPrice;
    public PriceValue PurchasePrice;
    public PriceValue PromotionPrice;

    public List<Price_V1> PricesDTO;

    public HashMap<String, String> StatusInformations;
    public boolean IsCompleteHint;
    public java.lang.Exception Exception;

    /**
     * True when the purchase price or the sales price is not null-or-empty as judged by
     * PriceValue. PromotionPrice plays no part.
     */
    public boolean hasDisplayPrices()
    {
        return !PriceValue.isNullOrEmpty(PurchasePrice) || !PriceValue.isNullOrEmpty(SalesPrice);
    }

    public int getQuantityDivision()
    {
        return Division;
    }


    /**
     * Request quantity. It is written first to the Parcel and read first back.
     */
    public Integer Quantity;

    /**
     * Builds a result that carries only the failure, leaving every other field at its default.
     */
    public ErpData(Exception ex)
    {
        this.Exception = ex;
    }

    public ErpData()
    {
    }

    public String getStatusInformationHint(Context context)
    {
        // Returns null early when there is no status map and no deposit articles, so no empty
        // string is built.
        if (StatusInformations == null && (Item == null || F.count(Item.DepositArticles) <= 0))
            return null;

        List<String> informations = new ArrayList<>(2);
        // Matches the value "Yes" under key NonReturnable without regard to case. Calling
        // equalsIgnoreCase on the literal also tolerates a missing value.
        if ("Yes".equalsIgnoreCase(F.get(StatusInformations, "NonReturnable")))
            informations.add(context.getString(R.string.textNonReturnable));

        // Pfandartikel
        if(Item != null && F.count(Item.DepositArticles) > 0)
            informations.add(context.getString(R.string.textHasDepositArticles));

        // Hands the raw Promotional status value and the list to F.add, after the two localized
        // texts.
        F.add(F.get(StatusInformations, "Promotional"), informations);

        // Joins the entries with CRLF. For example, the non-returnable and deposit texts become
        // two lines.
        return Utils.join(informations, "\r\n");
    }

    public String getMemoHint()
    {
        return F.get(StatusInformations, "DATA-MEMO");
    }

    /**
     * Blocked only when the item's own StatusInformations maps "sellable" to exactly lowercase
     * "no". The top-level StatusInformations is not consulted, and with no Item the result is
     * false.
     */
    public boolean IsBlockedFromOrder()
    {
        boolean isBlocked = false;


        if (Item != null)
        {
            String selable = F.get(Item.StatusInformations, "sellable");
            isBlocked = "no".equals(selable);
        }



        return isBlocked;
    }


    /**
     * Returns null when the data or its purchase price is missing.
     */
    public static String getPurchasePriceCurrency(ErpData data)
    {
        if (data != null && data.PurchasePrice != null)
            return data.PurchasePrice.Currency;

        return null;
    }

    /**
     * Returns null when the data or its sales price is missing.
     */
    public static String getSalesPriceCurrency(ErpData data)
    {
        if (data != null && data.SalesPrice != null)
            return data.SalesPrice.Currency;

        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This sequence must match the Parcel constructor one for one.
        Utils.writeToParcel(dest, this.Quantity);
        Utils.writeToParcel(dest, this.Division);
        Utils.writeToParcel(dest, this.Availability);
        Utils.writeToParcel(dest, this.AvailIconUrl);
        Utils.writeToParcel(dest, this.AvailDescription);
        Utils.writeToParcel(dest, this.Item);

        Utils.writeToParcel(dest, this.PurchasePrice);
        Utils.writeToParcel(dest, this.SalesPrice);
        Utils.writeToParcel(dest, this.PromotionPrice);
        Utils.writeToParcel(dest, this.PricesDTO);
        Utils.writeToParcel(dest, this.StatusInformations);
        Utils.writeToParcel(dest, this.IsCompleteHint);
    }

    public ErpData(Parcel in)
    {
        this.Quantity = Utils.readFromParcel(in);
        this.Division = Utils.readFromParcel(in);
        // Enum, nested objects, the price list and the map are read with an explicit class so they
        // can be rebuilt. The plain values are read without one.
        this.Availability = Utils.readFromParcel(in, EErpAvailabilityStatus.class);
        this.AvailIconUrl = Utils.readFromParcel(in);
        this.AvailDescription = Utils.readFromParcel(in);

        this.Item = Utils.readFromParcel(in, Item.class);
        this.PurchasePrice = Utils.readFromParcel(in, PriceValue.class);
        this.SalesPrice = Utils.readFromParcel(in, PriceValue.class);
        this.PromotionPrice = Utils.readFromParcel(in, PriceValue.class);
        this.PricesDTO = Utils.readFromParcel(in, Price_V1.class);
        this.StatusInformations = Utils.readFromParcel(in, HashMap.class);
        this.IsCompleteHint = Utils.readFromParcel(in);
    }

    public static final Creator<ErpData> CREATOR = new Creator<ErpData>()
    {
        public ErpData[] newArray(int size)
        {
            return new ErpData[size];
        }

        public ErpData createFromParcel(Parcel source)
        {
            return new ErpData(source);
        }
    };


}
