/*
 * Shows articles in a grid and passes user actions to callbacks set from outside. init inflates
 * the layout, attaches an ArticleListAdapter and creates a bulk ERP controller on the same grid.
 * Data, loading, error and basket or ERP listeners all go straight to that adapter, which the
 * constructor always creates before any setter can be called.
 */
package de.brilevia.ui.view.articleList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ArticleListBulkErpController;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleListViewer extends StatelessController {
    GridView gridView;
    ArticleListAdapter adapter;
    ArticleListBulkErpController articleListBulkErpController;

    F.Action<Article> onItemSelected;

    public GridView getGridView() {
        return gridView;
    }

    public ArticleListViewer(AppContext appContext, ViewGroup container) {
        super(appContext, container);
        init();
    }

    public void setOnItemSelected(F.Action<Article> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setOnRetryRequested(F.Action<Void> onRetryRequested) {
        adapter.setOnRetryRequested(onRetryRequested);
    }

    /**
     * The adapter starts with null items until setData is called. The bulk ERP controller is given
     * the grid so that it can work with the grid's visible rows, and it is destroyed in onDestroy.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_viewer, container, true);

        gridView = (GridView) container.findViewById(R.id.gridView);

        adapter = new ArticleListAdapter(appContext, getContext(), null);
        gridView.setAdapter(adapter);

        articleListBulkErpController = new ArticleListBulkErpController(appContext, gridView);

        initEventHandlers();
    }

    void initEventHandlers() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A click is ignored when no listener is set or the adapter returns no article at
                // that position.
                Article currentArticle = adapter.getItem(i);
                if (onItemSelected == null || currentArticle == null)
                    return;

                onItemSelected.perform(currentArticle);
            }
        });
    }

    /**
     * Nothing is reloaded here; new content arrives only through setData.
     */
    @Override
    public void refresh() {

    }

    public void setOnAddArticleToBasket(F.Action2<Article, ErpData> listener) {
        adapter.setOnAddArticleToBasket(listener);
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> listener) {
        adapter.setOnErpInformationRequest(listener);
    }

    public void setLoading(boolean loading) {
        adapter.setLoading(loading);
    }

    public void setError(Exception error) {
        adapter.setError(error);
    }

    /**
     * The empty view is shown exactly when the list is null or has no entries, and is hidden
     * otherwise.
     */
    public void setData(List<Article> data) {
        adapter.setItems(data, true);
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), F.isNullOrEmpty(data));
    }

    @Override
    protected void onDestroy() {
        Controller.destroy(articleListBulkErpController);
    }
}
