/*
 * Loads ERP data for a list of light-in requests in the background, answering directly any entry
 * for which ErpDataLoaderHelper.fromErpLightIn already returns data. The list load splits the
 * request by position into such resolved entries and entries still to fetch. Only the latter go to
 * the base loader; run posts them to the article information service. The answers are then merged
 * back into the original order. A failed web call becomes a per-entry ErpData holding the
 * exception, and autonet users get purchase and sales prices taken from fixed positions in the
 * price list.
 */
package de.brilevia.modules.erp.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.erp.repository.ws.MGetArticleInformation;
import de.brilevia.modules.erp.repository.ws.data.Item_V1;
import de.brilevia.repository.AsyncListDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.ws.WebServiceV4;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErpDataLoader extends AsyncListDataLoader<ErpLightIn, ErpData> {

    /**
     * Read lazily from the user config on first use, then kept for the rest of this loader's
     * lifetime.
     */
    Boolean hideQuantityOfStockLocationIfZero;

    public ErpDataLoader(EContextId contextId) {
        this.contextId = contextId;
    }

    /**
     * Passed into every article information request this loader sends.
     */
    EContextId contextId;

    /**
     * A null or empty request is answered at once with null data. Otherwise the entries that
     * resolve locally are kept by list index. If nothing is left to fetch, the callback receives
     * those entries in index order without any web call.
     */
    @Override
    public void load(List<ErpLightIn> request, LoaderCallback<List<ErpData>> callback, F.Function<List<ErpLightIn>, Boolean> continueCallback) {
        if (F.isNullOrEmpty(request)) {
            callback.perform(new F.AsyncResult<List<ErpData>>(null));
            return;
        }
        Map<Integer, ErpData> cache = new LinkedHashMap<Integer, ErpData>();
        Map<Integer, ErpLightIn> webRequest = getRequestAndFillCache(request, cache);
        if (webRequest == null || webRequest.isEmpty()) {
            callback.perform(new F.AsyncResult<>(new ArrayList<>(cache.values())));
        } else {
            load(webRequest, cache, callback, continueCallback);
        }
    }

    boolean getHideQuantityOfStockLocationIfZero() {
        if (hideQuantityOfStockLocationIfZero == null) {
            hideQuantityOfStockLocationIfZero = getAppContext().getConfig().getUserConfig().hideQuantityOfStockLocationIfZero();
        }
        return hideQuantityOfStockLocationIfZero;
    }

    /**
     * Hands the unresolved entries to the base loader in index order. Before the caller sees the
     * result, the answers are merged back with the entries resolved beforehand.
     */
    void load(final Map<Integer, ErpLightIn> request, final Map<Integer, ErpData> cache, final LoaderCallback<List<ErpData>> callback, F.Function<List<ErpLightIn>, Boolean> continueCallback) {
        super.load(new ArrayList<>(request.values()), new LoaderCallback<List<ErpData>>() {
            @Override
            public void perform(F.AsyncResult<List<ErpData>> req) {
                req.Data = merge(request, cache, req.Data);
                callback.perform(req);
            }
        }, continueCallback);
    }

    /**
     * An entry that resolves locally is answered straight through the callback. Only an entry that
     * does not resolve is passed to the base loader to fetch.
     */
    @Override
    public void load(ErpLightIn request, LoaderCallback<ErpData> callback, F.Function<ErpLightIn, Boolean> continueCallback) {
        ErpData result = ErpDataLoaderHelper.fromErpLightIn(request);
        if (result != null) {
            callback.perform(new F.AsyncResult<>(request, result));
        } else {
            super.load(request, callback, continueCallback);
        }
    }

    @Override
    protected List<ErpData> run(Handler handler, List<ErpLightIn> request) {
        WebResponse<List<Item_V1>> response = new WebServiceV4().getResponse(new MGetArticleInformation(request, contextId));
        // The request count and the HTTP response time are reported to the app events before the
        // response is converted.
        getAppContext().getEvents().WSVC_ERP_ResponseTimestamp(F.count(request), (int) response.getHttpResponseTime());
        List<ErpData> result = getFromItems(request, response);

        ErpDataLoaderHelper.setErpData(request, result);

        return result;
    }

    @Override
    public void cancel() {
        super.cancel(false);
    }

    /**
     * Splits the request by list position. Entries with local data go into the cache under their
     * index, and the rest go into the returned map under theirs, so each index lands in exactly
     * one of the two. Example: with three entries where only the middle one resolves, the cache
     * holds index 1 and the result holds indexes 0 and 2.
     */
    Map<Integer, ErpLightIn> getRequestAndFillCache(List<ErpLightIn> request, Map<Integer, ErpData> cache) {
        if (F.isNullOrEmpty(request)) {
            return null;
        }

        Map<Integer, ErpLightIn> result = new LinkedHashMap<Integer, ErpLightIn>();

        for (int i = 0; i < request.size(); i++) {
            ErpLightIn light = request.get(i);

            ErpData erpData = ErpDataLoaderHelper.fromErpLightIn(light);
            if (erpData != null) {
                cache.put(i, erpData);
            } else {
                result.put(i, light);
            }
        }

        return result;
    }

    /**
     * Pairs the i-th response element with the i-th pending index, which relies on the response
     * keeping request order. A missing or short response leaves null at the affected positions.
     * Sorting the keys restores the original request order. Example: a cache of {1: A}, pending
     * indexes {0, 2} and response [X, Y] give [X, A, Y].
     */
    List<ErpData> merge(Map<Integer, ErpLightIn> request, Map<Integer, ErpData> cache, List<ErpData> response) {
        Map<Integer, ErpData> items = new LinkedHashMap<Integer, ErpData>(cache);
        List<Integer> indexes = new ArrayList<Integer>(request.keySet());

        for (int i = 0; i < request.size(); i++) {
            ErpData item = null;
            if (response != null && response.size() > i) {
                item = response.get(i);
            }
            items.put(indexes.get(i), item);
        }

        List<Integer> keys = new ArrayList<Integer>(items.keySet());
        Collections.sort(keys);
        List<ErpData> r = new ArrayList<ErpData>();
        for (Integer k : keys) {
            r.add(items.get(k));
        }
        return r;
    }

    List<ErpData> getFromItems(List<ErpLightIn> request, WebResponse<List<Item_V1>> webResponse) {
        List<ErpData> result = null;

        // An InterruptedIOException is handled like a successful call. A null or empty payload
        // then turns each request entry into an "Unknown error" ErpData. Any other exception
        // yields one entry per request carrying that exception.
        if (webResponse.getException() == null || webResponse.getException() instanceof InterruptedIOException) {
            if (F.isNullOrEmpty(webResponse.getData())) {
                result = F.translateNotNull(request, new F.Function<ErpLightIn, ErpData>() {
                    @Override
                    public ErpData perform(ErpLightIn p) {
                        return new ErpData(new Exception("Unknown error"));
                    }
                });
            } else {
                // The bonus flag passed to the converter is true only when the request holds
                // exactly one entry.
                result = ErpConverter.convertErpData(getAppContext(), webResponse.getData(), getHideQuantityOfStockLocationIfZero(), F.count(request) == 1);
            }
        } else {
            result = new ArrayList<ErpData>();
            for (ErpLightIn req : request) {
                result.add(new ErpData(webResponse.getException()));
            }
        }

        if (!F.isNullOrEmpty(result) && getAppContext().getRights().isAutonet()) {
            changePricesForAutonet(result);
        }

        return result;
    }

    /**
     * Overrides the code-based prices by position: the third price of the converted Item becomes
     * the purchase price and the fourth becomes the sales price, each only when the list is long
     * enough. With two prices nothing changes; with three only the purchase price is replaced.
     */
    static void changePricesForAutonet(List<ErpData> response) {
        for (ErpData erpData : response) {
            if (erpData.Item != null && erpData.Item.Prices != null) {
                //baue EK und VK um
                if (erpData.Item.Prices.size() > 2) {
                    Price epk = erpData.Item.Prices.get(2);
                    erpData.PurchasePrice = new PriceValue(epk.Value, epk.CurrencyCode);
                }
                if (erpData.Item.Prices.size() > 3) {
                    Price vpk = erpData.Item.Prices.get(3);
                    erpData.SalesPrice = new PriceValue(vpk.Value, vpk.CurrencyCode);
                }
            }
        }
    }
}
