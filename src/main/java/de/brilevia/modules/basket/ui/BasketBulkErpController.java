/*
 * Loads ERP data for the articles of a basket list, one loader per stock location, and redraws
 * only the ERP part of the matching visible rows as each location's data arrives. refresh(List)
 * groups the articles by location id into ErpLightIn requests and drops those the user's rights
 * reject. refresh(Map) cancels and replaces the previous loaders, then starts one load per
 * location. Each completion reports errors to the app context, redraws the rows, and forwards the
 * result to the onDataLoaded listener, which first gets null when a new round starts.
 */
package de.brilevia.modules.basket.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IListDataLoader;
import de.brilevia.repository.TagLoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasketBulkErpController extends StatelessController {

    public BasketBulkErpController(AppContext appContext, AdapterView list) {
        super(appContext, list);
    }


    /**
     * Active loaders keyed by stock location id; rebuilt by getErpDataLoaders on every refresh and
     * emptied by cancel().
     */
    Map<String, IListDataLoader<ErpLightIn, ErpData>> erpDataLoader;
    /**
     * Optional listener: it gets null when a refresh starts, then one call per location with that
     * location's result.
     */
    F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded;

    public void setOnDataLoaded(F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
    }

    /**
     * Does nothing; loading only starts through refresh(List).
     */
    @Override
    public void refresh() {

    }

    public void refresh(List<BasketArticle> objects) {
        // Key is the article's location id and value its ErpLightIn request; a null article yields
        // a null key.
        Map<String, List<ErpLightIn>> erpRequests = Utils.groupTranslateListNotNull(objects, new Utils.Function<BasketArticle, String>() {
            @Override
            public String perform(BasketArticle basketArticle) {
                return basketArticle != null ? basketArticle.getLocationId() : null;
            }
        }, new Utils.Function<BasketArticle, ErpLightIn>() {
            @Override
            public ErpLightIn perform(BasketArticle basketArticle) {
                return geRequest(basketArticle);
            }
        });

        this.refresh(erpRequests);
    }

    /**
     * Returns null for a null article or when the rights check rejects the request, so such
     * articles get no ERP lookup.
     */
    ErpLightIn geRequest(BasketArticle basketArticle) {
        if (basketArticle == null) {
            return null;
        }

        ErpLightIn erpRequest = ErpLightIn.fromArticle(basketArticle.article, basketArticle.quantity, basketArticle.getLocationId());
        if (!canLoadErpInformation(erpRequest)) {
            erpRequest = null;
        }

        return erpRequest;
    }

    boolean canLoadErpInformation(ErpLightIn erpOperation) {
        return appContext.getRights().canLoadErpInformationForArticleList(erpOperation);
    }

    void refresh(Map<String, List<ErpLightIn>> requests) {
        // Null is sent before any load starts, so the listener can clear earlier results.
        onDataLoaded(null);

        erpDataLoader = getErpDataLoaders(requests.keySet());
        for (final String keyStockLocationId : erpDataLoader.keySet()) {
            IListDataLoader<ErpLightIn, ErpData> listDataLoader = erpDataLoader.get(keyStockLocationId);
            List<ErpLightIn> request = requests.get(keyStockLocationId);
            // The request list is passed as the tag so the callback knows which rows belong to
            // this location.
            listDataLoader.load(request, new TagLoaderCallback<List<ErpData>, List<ErpLightIn>>(request) {
                @Override
                public void perform(F.AsyncResult<List<ErpData>> result, List<ErpLightIn> tag) {
                    appContext.onException(result.Exception, BasketBulkErpController.this.getContext());

                    // Rows are redrawn even when the load failed, because displayErpData matches
                    // rows from the requests in the tag, not from the result.
                    displayErpData((AdapterView) container, tag);

                    BasketBulkErpController.this.onDataLoaded(result);
                }
            });
        }


    }


    /**
     * Existing loaders are cancelled and cleared first, so loads from an earlier refresh are
     * stopped before new ones start; each location then gets its own loader from ErpModule.
     */
    Map<String, IListDataLoader<ErpLightIn, ErpData>> getErpDataLoaders(Set<String> stockLoactionIds) {
        if (erpDataLoader == null) {
            erpDataLoader = new LinkedHashMap<>();
        } else {

            for (IListDataLoader<ErpLightIn, ErpData> listDataLoader : erpDataLoader.values()) {
                listDataLoader.cancel();
            }
            erpDataLoader.clear();

        }

        for (String stockLoactionId : stockLoactionIds) {
            erpDataLoader.put(stockLoactionId, appContext.getModule(ErpModule.class).getErpDataLoader(EContextId.ContextID_2));
        }
        return erpDataLoader;
    }


    void displayErpData(AdapterView listView, final List<ErpLightIn> erpInInfos) {
        if (F.isNullOrEmpty(erpInInfos))
            return;
        for (int childIndex = 0; childIndex <= listView.getChildCount(); childIndex++) {

            View child = listView.getChildAt(childIndex);
            if (child == null)
                continue;
            // The child index is turned into an adapter position, because visible children start
            // at the first visible item, not at position 0.
            int position = listView.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                BasketArticle item = (BasketArticle) listView.getItemAtPosition(position);
                if (item != null) {
                    for (ErpLightIn in : erpInInfos) {
                        // The article is matched by reference (==) and the location id by value,
                        // so a row is redrawn only for requests built from its own article object.
                        if (item.article == in.article &&
                                Utils.nullSafeEquals(item.getLocationId(), in.StockLocationId)) {
                            // redraw the row with only its ERP part refreshed
                            child.setTag(R.id.erpRefreshOnly, true);
                            // The flag is set just for this getView call and reset right after it,
                            // so only this redraw sees it as true.
                            Adapter adapter = listView.getAdapter();
                            adapter.getView(position, child, listView);
                            child.setTag(R.id.erpRefreshOnly, false);
                        }
                    }
                }
            }

        }
    }


    /**
     * Without a listener, results are dropped.
     */
    void onDataLoaded(F.AsyncResult<List<ErpData>> result) {
        if (onDataLoaded == null) {
            return;
        }
        onDataLoaded.perform(result);
    }


    @Override
    protected void onDestroy() {
        // Destruction cancels every pending load.
        cancel();
    }

    public void cancel(String stocklocationId) {
        if (erpDataLoader == null)
            return;
        // Removes and stops the loader for one location; DataLoader.cancel receives null if no
        // loader is registered under that id.
        DataLoader.cancel(erpDataLoader.remove(stocklocationId));

    }

    public void cancel() {
        if (erpDataLoader == null)
            return;
        for (IListDataLoader<ErpLightIn, ErpData> loader : erpDataLoader.values()) {
            loader.cancel();
        }
        erpDataLoader.clear();

    }


}
