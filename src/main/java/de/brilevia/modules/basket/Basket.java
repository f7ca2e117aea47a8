/*
 * Keeps the basket as an insertion-ordered map from ArrayKey to BasketArticle. The map is loaded
 * at construction from the user's SharedPreferences entry and saved back after changes. Each
 * mutating method is synchronized and ends in notifyChanged, which posts a save-and-notify job to
 * the main thread. Deposit articles hang off a parent entry: they are added with the parent's
 * quantity and recorded in its DepositArticlesKeys. setQuantity copies the parent quantity to
 * them, and delete removes them together with the parent. Quantities are rounded up to a multiple
 * of the ERP quantity division.
 */
package de.brilevia.modules.basket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.tools.ArrayKey;
import de.brilevia.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Basket {
    public Basket(AppContext appContext) {
        basket = Collections.synchronizedMap(getFromCache(appContext));
        this.appContext = appContext;
    }

    public void addOnBasketChangedListener(F.Action<Void> listener) {
        onChangeListeners.add(listener);
    }

    public void removeOnBasketChangedListener(F.Action<Void> listener) {
        onChangeListeners.remove(listener);
    }

    /**
     * Calls every registered listener with a null argument on the calling thread; notifyChanged
     * runs this on the main thread while holding the basket lock.
     */
    void onChangeListeners() {
        for (F.Action<Void> listener : onChangeListeners)
            listener.perform(null);
    }

    public synchronized void add(Article article, ErpData erpData) {
        add(article, erpData, null);
    }

    /**
     * The main article is stored first because addDepositArticles looks up the parent entry and
     * copies its quantity. Location is null here, so both steps resolve the stock location
     * themselves.
     */
    public synchronized void add(Article article, ErpData erpData, Integer quantity) {
        add(article, erpData, quantity, null);

        if (erpData != null && erpData.Item != null)
            addDepositArticles(article, erpData, erpData.Item.DepositArticles, null);
    }

    synchronized void addDepositArticles(Article parentArticle, ErpData parentErpData, List<Item> depositArticles, Location location) {
        if (depositArticles != null) {
            if (appContext.getConfig().hasMultiInstanceBasket() && location == null)
                location = getStockLocation(appContext, parentErpData);
            ArrayKey parentArticleKey = BasketArticle.GetKey(location, parentErpData.Division, parentArticle, null);

            for (Item item : depositArticles) {
                addDepositArticle(parentArticleKey, item, location);
            }
        }
    }

    /**
     * The parent must already be in the basket under parentArticleKey. The deposit's own key
     * includes that parent key, so the same deposit item under two parents stays as two entries.
     */
    synchronized void addDepositArticle(ArrayKey parentArticleKey, Item depositArticle, Location location) {
        BasketArticle parentArticle = basket.get(parentArticleKey);

        ArrayKey arrayKey = add(parentArticleKey, ArticleConverter.convert(depositArticle), ErpConverter.convertErpData(depositArticle), parentArticle.quantity, true, location);

        if (parentArticle.DepositArticlesKeys == null)
            parentArticle.DepositArticlesKeys = new HashSet<>();

        parentArticle.DepositArticlesKeys.add(arrayKey);
    }

    public synchronized void add(Article article, ErpData erpData, Integer quantity, Location location) {
        add(null, article, erpData, quantity, false, location);
    }

    synchronized ArrayKey add(ArrayKey parentArticleKey, Article article, ErpData erpData, Integer quantity, boolean depositArticle, Location location) {
        if (appContext.getConfig().hasMultiInstanceBasket() && location == null)
            location = getStockLocation(appContext, erpData);

        // Rounds quantity up to the next multiple of the division, or uses one division when no
        // quantity is given; without erpData the division is 1. For example, division 5 with
        // quantity 7 gives 7 + (5 - 2) = 10, while 10 stays 10.
        int division = erpData != null ? erpData.getQuantityDivision() : 1;
        if (quantity == null)
            quantity = division;
        else if (quantity % division != 0)
            quantity = quantity + (division - (quantity % division));

        // The key combines location, division, article and parent key, so the same article at
        // another location or with another division becomes a separate entry.
        ArrayKey arrayKey = BasketArticle.GetKey(location, division, article, parentArticleKey);
        BasketArticle basketArticle = basket.get(arrayKey);
        if (basketArticle == null) {
            basketArticle = new BasketArticle(article, quantity, erpData, arrayKey);
            basket.put(arrayKey, basketArticle);
        } else {
            basketArticle.Key = arrayKey;

            if (depositArticle)
                // do not accumulate quantity when DepositArticle
                basketArticle.setQuantity(quantity);
            else
                basketArticle.addQuantity(quantity);

            basketArticle.ErpData = erpData;
        }

        basketArticle.IsDepositArticle = depositArticle;

        notifyChanged();

        return arrayKey;
    }

    /**
     * A synchronized wrapper around a LinkedHashMap, so iteration follows first-insertion order;
     * getBasketArticle relies on that order.
     */
    final Map<ArrayKey, BasketArticle> basket;

    public synchronized void setQuantity(ArrayKey key, int quantity) {
        BasketArticle basketArticle = basket.get(key);
        if (basketArticle != null) {
            // Deposit quantities are synced and listeners notified only when setQuantity reports
            // true. Deposits get the parent's stored quantity, and deposit keys no longer in the
            // map are skipped.
            if (basketArticle.setQuantity(quantity)) {
                if (basketArticle.DepositArticlesKeys != null) {
                    for (ArrayKey depositArticleKey : basketArticle.DepositArticlesKeys) {
                        BasketArticle depositArticle = basket.get(depositArticleKey);
                        if (depositArticle != null)
                            depositArticle.setQuantity(basketArticle.quantity);
                    }
                }
                notifyChanged();
            }
        }
    }

    public synchronized BasketArticle delete(ArrayKey key) {
        // Returns the removed entry, or null for an unknown key, which changes nothing and sends
        // no notification. Deleting a parent also drops its deposit entries.
        BasketArticle ba = basket.remove(key);
        if (ba != null) {
            if (ba.DepositArticlesKeys != null) {
                for (ArrayKey depositArticleKey : ba.DepositArticlesKeys)
                    basket.remove(depositArticleKey);
            }

            notifyChanged();
        }

        return ba;
    }

    public synchronized void clear() {
        basket.clear();
        notifyChanged();
    }

    public synchronized void clearItems(List<BasketArticle> items) {
        if (items != null) {

            // Entries are removed by their Key, and deposit entries of listed parents stay unless
            // they are listed too. A notification is sent even for an empty list.
            for (BasketArticle basketArticle : items) basket.remove(basketArticle.Key);
            notifyChanged();
        }
    }

    void notifyChanged() {
        // Posting delays the save and listener calls until the current synchronized method has
        // returned. Locking Basket.this inside the job keeps other mutations out while the map is
        // serialized.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Basket.this) {
                    writeToFile(Basket.this, TeccatApp.getAppContext());
                    onChangeListeners();
                }
            }
        });
    }

    public synchronized void resetErpData() {
        for (BasketArticle basketArticle : basket.values()) {
            basketArticle.article.resetErpData();
        }
    }

    public synchronized int getItemCount() {
        return basket.size();
    }

    /**
     * Returns the last value in map order, which is the entry created most recently because
     * updating an existing key does not move it. Returns null for an empty basket.
     */
    public synchronized BasketArticle getBasketArticle() {
        int count = basket.size();
        if (count > 0) {
            ArrayList<BasketArticle> items = new ArrayList<>(basket.values());
            return items.get(count - 1);
        }
        return null;
    }

    public synchronized List<BasketArticle> getArticles() {
        return new ArrayList<>(basket.values());
    }

    /**
     * Uses the user's default stock location, or else the first configured one. If the ERP item
     * lists a location whose Id equals that stock location's Value, that location is returned;
     * otherwise a new Location is built from Value and Description. Returns null when no stock
     * location is configured.
     */
    static Location getStockLocation(AppContext appContext, ErpData erpData) {
        StockLocation stockLocation = appContext.getConfig().getUserConfig().getDefaultStockLocation();
        if (stockLocation == null) {
            List<StockLocation> stockLocations = appContext.getConfig().getUserConfig().getStockLocations();
            if (F.count(stockLocations) > 0) {
                stockLocation = stockLocations.get(0);
            }
        }

        Location result = null;
        if (erpData != null && erpData.Item != null && stockLocation != null) {
            result = F.findFirst(erpData.Item.Locations, stockLocation, new F.Function2<Location, StockLocation, Boolean>() {
                @Override
                public Boolean perform(Location param1, StockLocation param2) {
                    return Utils.nullSafeEquals(param1.Id, param2.Value);
                }
            });
        }

        if (result == null && stockLocation != null) {
            result = new Location();
            result.Id = stockLocation.Value;
            result.Title = stockLocation.Description;
        }

        return result;
    }

    static Map<ArrayKey, BasketArticle> getFromCache(AppContext appContext) {
        Map<ArrayKey, BasketArticle> map = readFromFile(appContext);
        if (map != null)
            return map;

        return new LinkedHashMap<ArrayKey, BasketArticle>();
    }

    /**
     * Serializes the map with Java object serialization, Base64-encodes it and stores the text
     * under the user's key. apply saves asynchronously, and any exception is only printed, which
     * leaves the previously stored value in place.
     */
    static void writeToFile(Basket basket, AppContext appContext) {
        try {
            SharedPreferences prefs = appContext.getContext().getSharedPreferences(BASKET_SP_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(b);
            o.writeObject(basket.basket);
            byte[] arr = b.toByteArray();
            o.close();
            b.close();

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            Base64OutputStream s = new Base64OutputStream(bs, Base64.DEFAULT);

            s.write(arr);
            s.close();
            bs.close();

            editor.putString(getSharedPreferencesKey(appContext), new String(bs.toByteArray()));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<ArrayKey, BasketArticle> readFromFile(AppContext appContext) {
        try {
            SharedPreferences prefs = appContext.getContext().getSharedPreferences(BASKET_SP_KEY, Context.MODE_PRIVATE);

            String data = prefs.getString(getSharedPreferencesKey(appContext), null);
            if (data != null) {
                ByteArrayInputStream b = new ByteArrayInputStream(data.getBytes());
                Base64InputStream s = new Base64InputStream(b, Base64.DEFAULT);

                ObjectInputStream o = new ObjectInputStream(s);
                return new LinkedHashMap<>((Map<ArrayKey, BasketArticle>) o.readObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The decimal hash code of the user name keys the stored basket, so each user name gets its
     * own entry in the shared preferences file.
     */
    static String getSharedPreferencesKey(AppContext appContext) {
        return "" + appContext.getConfig().getUsername().hashCode();
    }

    AppContext appContext;

    static final String BASKET_SP_KEY = "BASKET_SHARED_PREFRENCES";
    final List<F.Action<Void>> onChangeListeners = new ArrayList<F.Action<Void>>();
    /**
     * The handler is bound to the main looper, so saves and listener calls from notifyChanged run
     * on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
}
