/*
 * Represents one basket line: an Article, a quantity kept between MIN_ITEMS and MAX_ITEMS by the
 * quantity methods, its ERP data, and an ArrayKey built by GetKey. Slot 0 of that key holds the
 * Location and slot 1 the quantity division, which the location and division getters read back.
 * Parcel reading and writing handle the same six values in the same order.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.tools.ArrayKey;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.HashSet;

public class BasketArticle implements Parcelable, Serializable {

    public static final int MIN_ITEMS = 1;
    public static final int MAX_ITEMS = 100000;

    /**
     * The reference is fixed at construction.
     */
    public final Article article;

    public int quantity;

    public ErpData ErpData;

    public HashSet<ArrayKey> DepositArticlesKeys;

    public boolean IsDepositArticle;
    public ArrayKey Key;

    /**
     * Leaves DepositArticlesKeys null and IsDepositArticle false, and stores quantity without the
     * range check that setQuantity applies.
     */
    public BasketArticle(Article article, int quantity, ErpData erpData, ArrayKey key) {
        this.article = article;
        this.quantity = quantity;
        this.ErpData = erpData;
        this.Key = key;

    }

    protected BasketArticle(Parcel in) {
        article = (Article) Utils.readFromParcel(in, Article.class);
        quantity = (Integer) Utils.readFromParcel(in);
        ErpData = (ErpData) Utils.readFromParcel(in, ErpData.class);
        DepositArticlesKeys = (HashSet) Utils.readFromParcel(in, ArrayKey.class);
        IsDepositArticle = (Boolean) Utils.readFromParcel(in);
        Key = (ArrayKey) Utils.readFromParcel(in, ArrayKey.class);
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Adds only if the sum stays at or below MAX_ITEMS. With quantity 99990, adding 10 gives
     * 100000 and succeeds, while adding 11 is refused and the quantity stays unchanged.
     */
    public boolean addQuantity(int addedQuantity) {
        if (quantity + addedQuantity <= MAX_ITEMS) {
            quantity += addedQuantity;
            return true;
        }
        return false;
    }

    /**
     * Lowers the quantity by one unless it is already at MIN_ITEMS; at 1 it returns false.
     */
    public boolean remQuantity() {
        if (getQuantity() > MIN_ITEMS) {
            quantity--;
            return true;
        }
        return false;
    }

    /**
     * Accepts values from 1 to 100000 inclusive. 0 or 100001 return false and leave the quantity
     * as it was.
     */
    public boolean setQuantity(int quantity) {
        if (quantity >= MIN_ITEMS && quantity <= MAX_ITEMS) {
            this.quantity = quantity;
            return true;
        }
        return false;
    }

    /**
     * Reads slot 1 of Key and unboxes it, matching the int that GetKey stores there.
     */
    public int getQuantityDivision() {
        return (Integer) ArrayKey.get(Key, 1);
    }

    public Location getLocation() {
        return (Location) ArrayKey.get(Key, 0);
    }

    /**
     * Returns null when the key yields no location.
     */
    public String getLocationId() {
        Location location = getLocation();
        return location != null ? location.Id : null;

    }

    public String getLocationTitle() {
        Location location = getLocation();
        return location != null ? location.Title : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, article);
        Utils.writeToParcel(dest, quantity);
        Utils.writeToParcel(dest, ErpData);
        Utils.writeToParcel(dest, DepositArticlesKeys);
        Utils.writeToParcel(dest, IsDepositArticle);
        Utils.writeToParcel(dest, Key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasketArticle> CREATOR = new Creator<BasketArticle>() {
        @Override
        public BasketArticle createFromParcel(Parcel in) {
            return new BasketArticle(in);
        }

        @Override
        public BasketArticle[] newArray(int size) {
            return new BasketArticle[size];
        }
    };

    /**
     * The argument order fixes the slots the getters read, so reordering it breaks getLocation and
     * getQuantityDivision. The article must be non-null, since three of its fields are read.
     */
    public static ArrayKey GetKey(Location location, int quantityDivision, Article article, ArrayKey priceCondition) {
        return ArrayKey.create(
                // index 0
                location,
                // index 1
                quantityDivision,
                // index 2
                article.KArtNr,
                // index 3
                article.EinspNr,
                // index 4
                article.EArtNr,
                // index 5
                priceCondition);
    }
}
