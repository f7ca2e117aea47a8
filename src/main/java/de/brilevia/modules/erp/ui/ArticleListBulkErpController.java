/*
 * Loads ERP data in one batch for the articles shown in a grid, then redraws only the rows
 * concerned. A ListObserver reports the items presented, and these are reduced to Article objects.
 * Each Article becomes an ErpLightIn request if the user's rights allow it, and the requests go to
 * the data loader. When the loader calls back, the result is stored, and every visible child whose
 * article was requested is re-bound through the adapter with the erp-only tag set. requests and
 * responses are shared by these steps, and each new presentation replaces both.
 */
package de.brilevia.modules.erp.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.GenericArticleItem;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.object.Article;
import de.brilevia.repository.IListDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.ListObserver;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleListBulkErpController extends StatelessController {

	List<ErpLightIn> requests;
	List<ErpData> responses;

	IListDataLoader<ErpLightIn, ErpData> erpDataLoader;

	ListObserver listObserver;

	public ArticleListBulkErpController(AppContext appContext, GridView container) {
        super(appContext, container);
		
		// Uses the article-list context id, the same one ArticleListErpController returns.
		this.erpDataLoader = appContext.getModule(ErpModule.class).getErpDataLoader(EContextId.ContextID_1);
		
		init();
	}

	void init() {

		listObserver = new ListObserver(appContext, (AbsListView) container, 10);
		initEventListeners();
	}

	void initEventListeners() {

		listObserver.setOnItemsPresented(new Utils.Action<List<Object>>() {

			@Override
			public void perform(List<Object> items) {

				// Presented items may be articles or GenericArticleItem wrappers around them; any
				// other item maps to null.
				refresh(F.translateNotNull(items, new F.Function<Object, Article>() {
					@Override
					public Article perform(Object source) {

						if (source instanceof GenericArticleItem)
							return ((GenericArticleItem<Article>) source).getObjectItem();
						if (source instanceof Article)
							return (Article) source;
						return null;
					}
				}));

			}

		});
	}

	void refresh(List<Article> articles) {

		// Drops the previous result so it is not paired with the new batch of requests.
		responses = null;

		requests = F.translateNotNull(articles, new F.Function<Article, ErpLightIn>() {
			@Override
			public ErpLightIn perform(Article source) {
				return geRequest(source);
			}
		});

		refresh();
	}

	/**
	 * Returns null when rights forbid loading ERP data for this article, so it is left out of the
	 * batch.
	 */
	ErpLightIn geRequest(Article article) {
		ErpLightIn lightIn = ErpLightIn.fromArticle(article, 1);
		if (canLoadErpInformation(lightIn))
			return lightIn;
		return null;
	}

	boolean canLoadErpInformation(ErpLightIn erpLightIn) {
		return appContext.getRights().canLoadErpInformationForArticleList(erpLightIn);
	}

	@Override
	public void refresh() {

		erpDataLoader.load(requests, new LoaderCallback<List<ErpData>>() {
			@Override
			public void perform(F.AsyncResult<List<ErpData>> result) {

				// The exception is reported first, but Data is stored and the grid redrawn either
				// way.
				appContext.onException(result.Exception, getContext());

				responses = result.Data;

				displayErpData((GridView) container);
			}
		});
	}

	void displayErpData(GridView grid) {

		// Only articles that made it into requests are redrawn; with none, the grid is left
		// untouched.
		List<Article> articles = F.translateNotNull(requests, new F.Function<ErpLightIn, Article>() {
			@Override
			public Article perform(ErpLightIn source) {
				return source.article;
			}
		});

		if (F.isNullOrEmpty(articles))
			return;

		for (int index = 0;index <= grid.getChildCount();index++) {
			View view = grid.getChildAt(index);
            if (view == null)
                continue;
			int position = grid.getPositionForView(view);
			if (position == -1) // -1 means item is not on screen
				continue;

		    Object item = grid.getItemAtPosition(position);
		    if (item == null)
		        continue;
			Article article = null;

			if (item instanceof Article) {
				article = (Article)item;
			} else if (item instanceof GenericArticleItem) {
				article = ((GenericArticleItem<Article>)item).getObjectItem();
			}
			
			if (article != null && articles.contains(article)) {
				// re-bind the row so that only its ERP data is refreshed
				view.setTag(R.id.erpRefreshOnly, true);
				grid.getAdapter()
						.getView(position, view, grid);
				// Clears the flag after the synchronous getView call, so it is set only during
				// this re-bind.
				view.setTag(R.id.erpRefreshOnly, false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops observing the grid and cancels the loader's pending work.
		Controller.destroy(listObserver);
		erpDataLoader.cancel();
	}

}
