/*
 * Loads ERP data in bulk for basket entries and redraws the ERP part of the visible basket rows
 * once it arrives. refresh(basketEntries) builds one ErpLightIn request per entry that the user's
 * rights allow, clears the old responses and starts the load. The load callback reports any
 * exception, stores the responses and walks the ListView's visible children. Each row whose
 * article was requested is bound again in ERP-only mode.
 */
package de.brilevia.ui.view.basket;

import android.view.View;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.IListDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.List;

public class BasketBulkErpController extends StatelessController {
    IListDataLoader<ErpLightIn, ErpData> erpDataLoader;

    List<ErpLightIn> requests;
    List<ErpData> responses;

    public BasketBulkErpController(AppContext appContext, ListView container) {
        super(appContext, container);
        // The loader is fixed to ERP context ContextID_2 for the life of this controller.
        final ErpModule erpModule = appContext.getModule(ErpModule.class);
        erpDataLoader = erpModule.getErpDataLoader(EContextId.ContextID_2);
    }

    /**
     * Responses are cleared before the new requests are built, so data from the previous basket is
     * not kept while the new load runs.
     */
    public void refresh(List<BasketArticle> basketEntries) {
        responses = null;

        requests = F.translateNotNull(basketEntries, new F.Function<BasketArticle, ErpLightIn>() {
            @Override
            public ErpLightIn perform(BasketArticle value) {
                return geRequest(value);
            }
        });

        refresh();
    }

    /**
     * Returns null when the rights check refuses ERP information for this article and quantity.
     */
    ErpLightIn geRequest(BasketArticle basketArticle) {
        ErpLightIn erpRequest = ErpLightIn.fromArticle(basketArticle.article, basketArticle.quantity);

        if (!canLoadErpInformation(erpRequest))
            return null;

        return erpRequest;
    }

    boolean canLoadErpInformation(ErpLightIn erpRequest) {
        return appContext.getRights().canLoadErpInformationForArticleList(erpRequest);
    }

    @Override
    public void refresh() {
        // The exception and the data both come from the same async result, and rows are redrawn
        // after every callback. The cast to ListView holds because the constructor only accepts a
        // ListView.
        erpDataLoader.load(requests, new LoaderCallback<List<ErpData>>() {
            @Override
            public void perform(F.AsyncResult<List<ErpData>> erpData) {
                appContext.onException(erpData.Exception, getContext());

                responses = erpData.Data;

                displayErpData((ListView) container);
            }
        });
    }

    void displayErpData(ListView gridView) {
        final List<Article> articles = F.translateNotNull(requests, new F.Function<ErpLightIn, Article>() {
            @Override
            public Article perform(ErpLightIn value) {
                return value.article;
            }
        });

        if (F.isNullOrEmpty(articles))
            return;

        // Only attached child views are visited. A child is skipped when the list gives it no
        // position (-1), when its item is null, or when its article was not part of the requests.
        for (int i = 0; i <= gridView.getChildCount(); i++) {
            View view = gridView.getChildAt(i);
            if (view == null)
                continue;

            int position = gridView.getPositionForView(view);
            if (position == -1)
                continue;

            BasketArticle article = (BasketArticle) gridView.getItemAtPosition(position);
            if (article == null || !articles.contains(article.article))
                continue;

            // Re-bind the visible row so that only its ERP part is refreshed
            view.setTag(R.id.erpRefreshOnly, true);
            gridView.getAdapter().getView(position, view, gridView);
            // The tag is reset after the bind so that later binds by the list itself draw the
            // whole row again.
            view.setTag(R.id.erpRefreshOnly, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending ERP load when the controller is destroyed.
        erpDataLoader.cancel();
    }
}
