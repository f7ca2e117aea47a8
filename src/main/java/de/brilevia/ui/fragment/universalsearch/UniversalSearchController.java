/*
 * Runs a paged universal article search and shows the hits in an article list beside a filter
 * panel. The constructor restores the search state and a TMA_State from the bundle and then builds
 * the views. refresh loads the first page through a view-bound loader, or redisplays a result it
 * already holds. Scrolling calls loadNextPage, which fetches later pages with the raw loader and
 * appends them to the held result. A filter change clears the result, resets the page index and
 * refreshes. The static factories build the bundle that the constructor reads back.
 */
package de.brilevia.ui.fragment.universalsearch;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.PremiumUniversalSearchResult;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.repository.data.articleList.PremiumUniversalSearchRequest;
import de.brilevia.repository.loaders.PremiumUniversalSearchArticleListLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListHelper;
import de.brilevia.ui.view.articleList.ArticleListViewer;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayout;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;

import java.util.ArrayList;
import java.util.List;

public class UniversalSearchController extends StatelessController
{
	ScrollListPaging paging;
	UniversalSearchFilters filters;
	ArticleListViewer viewer;
	/**
	 * Holds the query, the current request (page index, page size, selected filters) and the
	 * accumulated result; onSaveInstanceState writes it back to the bundle.
	 */
	UniversalSearchState state;
	TMA_State tmaState;
	/**
	 * Raw loader for later pages; refresh wraps it in a ViewDataLoader instead.
	 */
	IDataLoader<PremiumUniversalSearchRequest, PremiumUniversalSearchResult> dataLoader;

	public UniversalSearchController(AppContext appContext, ViewGroup viewContainer,
			Bundle savedInstanceState)
	{
		super(appContext, viewContainer, savedInstanceState);

		// The factory methods write their state with TecCatState.toBundle, so a bundle built by
		// them is read back here.
		this.state = TecCatState.fromBundle(savedInstanceState, UniversalSearchState.class, appContext);

		tmaState = TMA_State.fromBundle(savedInstanceState);

		// init reads state.Query, so state has to be restored before it is called.
		init();
	}

	void init()
	{

		dataLoader = new PremiumUniversalSearchArticleListLoader(state.Query);

		/**
		 * Container einfügen / Wrappen
		 */
		ViewDataLoader.wrapContainer(R.layout.universal_search_controller, container);

		SplitLayout layout;
		// On a tablet both panes stay visible; on a phone the filters go into an end-side menu
		// with a filter icon, and only that layout is registered as a component.
		if (appContext.getConfig().isTablet())
		{
			layout = new MasterSlaveLayout(appContext, (ViewGroup) container.findViewById(R.id.content));
		}
		else
		{
			layout = new SideMenuLayout(appContext, (ViewGroup) container.findViewById(R.id.content), Gravity.END,
					R.drawable.ic_action_filter_light);
			registerComponent(layout);
		}

		viewer = new ArticleListViewer(appContext, layout.getFirstView());

		filters = new UniversalSearchFilters(appContext, layout.getSecondView());
		// The paging helper watches the viewer's grid and asks for more pages through the handler
		// set below.
		paging = new ScrollListPaging(appContext, viewer.getGridView());

		initEventListeners();
	}

	/**
	 * Builds a new wrapper on each call, bound to this container and sharing the same underlying
	 * dataLoader; only refresh uses it.
	 */
	IDataLoader<PremiumUniversalSearchRequest, PremiumUniversalSearchResult> getUIDataLoader()
	{
		return new ViewDataLoader<PremiumUniversalSearchRequest, PremiumUniversalSearchResult>(appContext, container,
				dataLoader);
	}

	void initEventListeners()
	{
		/**
		 * Pager
		 */
		paging.setOnNextPageRequest(new F.Function<Void, Boolean>()
		{
			@Override
			public Boolean perform(Void input)
			{
				return loadNextPage();
			}
		});

		filters.setOnFiltersChanged(new F.Action<Void>()
		{

			@Override
			public void perform(Void input)
			{
				// Clearing the result makes refresh fetch again instead of redisplaying, and
				// PageIndex 0 restarts at the first page with the new selection.
				state.result = null;
				state.Request.PageIndex = 0;
				state.Request.SelectedGenArts = filters.getSelectedGenArts();
				state.Request.SelectedEinspeiser = filters.getSelectedEispeiser();
				state.Request.SelectedCriteria = filters.getSelectedCriteria();
				refresh();
			}

		});

		viewer.setOnRetryRequested(new F.Action<Void>()
		{

			@Override
			public void perform(Void input)
			{
				// A failed load already stepped PageIndex back, so the increment inside
				// loadNextPage asks for the same page again.
				loadNextPage();
			}
		});
		viewer.setOnItemSelected(new F.Action<Article>()
		{
			@Override
			public void perform(Article input)
			{
				Object args = ArticleDetailModule.getArgs(state.CatalogType, input, null, tmaState, false);

				appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(), args);
			}
		});
		viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>()
		{

			@Override
			public void perform(Article article, ErpData erpData)
			{
				// Both the basket handler and the ERP handler pass on the value returned by
				// tmaState.addArticle for the chosen article and its ERP data.
				appContext.getEvents().addArticleToBasket(tmaState.addArticle(article, erpData));

			}
		});
		viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>()
		{
			@Override
			public void perform(Article article, ErpData erpData, Integer position)
			{

				appContext.getEvents().articleErpInfoFormCall(tmaState);
				ErpInformation.Activity.start(getContext(), article, position, tmaState.addArticle(article, erpData));
			}

		});
	}

	boolean loadNextPage()
	{
		// Nothing is loaded until a first result with an article list exists, or once the next
		// index would reach PageCount; for example, PageCount 3 and PageIndex 2 give 3 >= 3, so
		// this returns false.
		if (state.result == null || (state.result != null && state.result.ArtListOut == null)
				|| state.Request.PageIndex + 1 >= state.result.ArtListOut.PageCount)
			return false;

		// The index is raised before the request so the request asks for the next page, and the
		// error branch lowers it again.
		state.Request.PageIndex++;

		dataLoader.load(state.Request, new LoaderCallback<PremiumUniversalSearchResult>()
		{

			@Override
			public void perform(
					F.AsyncResult<PremiumUniversalSearchResult> result)
			{

				appContext.onException(result.Exception, getContext());

				if (result.Exception != null)
				{
					viewer.setError(result.Exception);
					// The rollback keeps PageIndex at the last page that actually loaded.
					state.Request.PageIndex--;
				}
				else
				{
					addData(result.Data);

					fireEvents(result.Data);
				}

			}
		}, new F.Function<PremiumUniversalSearchRequest, Boolean>()
		{

			@Override
			public Boolean perform(PremiumUniversalSearchRequest input)
			{
				// Turns on the viewer's loading state; showData turns it off again once data
				// arrives.
				viewer.setLoading(true);
				return true;
			}

		});

		return true;
	}

	/**
	 * Appends a new page to the article list already held in state.result, changing that list in
	 * place, so state.result keeps every loaded page; for example, 20 held articles plus a page of
	 * 20 give 40.
	 */
	void addData(PremiumUniversalSearchResult newResult)
	{
		List<Article> oldArticles = null;
		List<Article> newArticles = null;

		if (state.result != null)
			oldArticles = state.result.ArtListOut.Artikel;

		if (newResult != null)
		{
			if (oldArticles == null)
			{
				// When the held result has no article list, the new page's list is shown on its
				// own.
				oldArticles = newResult.ArtListOut.Artikel;
			}
			else if (newResult.ArtListOut.Artikel != null)
			{
				newArticles = newResult.ArtListOut.Artikel;
				oldArticles.addAll(newArticles);
			}
		}

		// The filters are set from the newest page's GenArts, Einspeiser and Criteria, not from
		// the first response.
		showData(oldArticles, newResult);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Saves both states so that the constructor can restore the search after recreation.
		TecCatState.toBundle(savedInstanceState, state, appContext, false);
		TMA_State.toBundle(tmaState, savedInstanceState);

	}

	@Override
	public void refresh()
	{
		// With a result already held, the articles are shown again without a new request.
		if (this.state.result != null)
		{
			showData(PremiumUniversalSearchResult.getArticles(state.result));
			return;
		}

		getUIDataLoader().load(state.Request, new LoaderCallback<PremiumUniversalSearchResult>()
		{

			@Override
			public void perform(
					F.AsyncResult<PremiumUniversalSearchResult> result)
			{

				appContext.onException(result.Exception, getContext());

				// The result is stored even when Data is null; showData then clears the filter
				// panel.
				state.result = result.Data;
				fireEvents(result.Data);
				showData(PremiumUniversalSearchResult.getArticles(state.result));
			}
		});
	}

	void showData(List<Article> articles)
	{
		showData(articles, state.result);
	}

	void showData(List<Article> articles, PremiumUniversalSearchResult result)
	{
		viewer.setData(articles);
		if (result != null)
		{
			filters.setData(result.GenArts, result.Einspeiser, result.Criteria);
		}
		else
		{
			filters.setDataEmpty();
		}

		viewer.setLoading(false);

		// Paging is unlocked only while PageIndex is below PageCount, e.g. index 0 of 1 page
		// unlocks it, though loadNextPage will then return false.
		if (state.result != null)
		{
			if (state.Request.PageIndex < state.result.ArtListOut.PageCount)
				paging.unLock();

		}

		paging.check();
	}

	private void fireEvents(PremiumUniversalSearchResult result)
	{

		// Reports the search only for a non-null result: the query, the page count, the selected
		// filters and the paging values, then a filter event with the keywords taken from the
		// filter panel.
		if (result != null)
		{
			appContext.getEvents().premiumUniPartsKeywordsSearch(tmaState, state.Query, result.ArtListOut.PageCount,
					SelectedCriterion.getSelected(state.Request.SelectedGenArts),
					SelectedCriterion.getSelected(state.Request.SelectedEinspeiser),
					ArticleListCriterionFilterItem.getSelectedCriterias(state.Request.SelectedCriteria),
					state.Request.PageIndex, state.Request.PageSize);

			ArticleListHelper.EventKeywords eventKeywords = new ArticleListHelper.EventKeywords(
					filters.getCriteriaKeyWord(), filters.getGenArtKeyWord(), filters.getSupplierKeyWord());
			ArticleListHelper.UniversalArticleListFilterEvent(appContext, tmaState, state.Request, result,eventKeywords);
		}

	}

	@Override
	protected void onDestroy()
	{
		// Cancels both the view-bound loads on the container and the raw loader used for later
		// pages.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * Fragment that hosts the controller; the factories below store its class name under
	 * "fragmentClassKey".
	 */
	@SuppressWarnings("WeakerAccess")
	public static class UniversalSearch extends ControllerFragment<UniversalSearchController>
	{
		public UniversalSearch()
		{
		}

		@Override
		protected UniversalSearchController createController(AppContext appContext,
															 ViewGroup viewContainer,
															 Bundle savedInstanceState)
		{
			// Uses getAppContext() rather than the appContext parameter.
			return new UniversalSearchController(getAppContext(), viewContainer, F.defaultIfNull(savedInstanceState,
					getArguments()));
		}
	}

	/**
	 * Query-only entry point: the state starts at page 0 with the configured article list page
	 * size.
	 */
	public static Bundle createFragmentWrapperBundle(AppContext appContext, String title,
													 String query, TMA_State tmaState)
	{
		Bundle result = new Bundle();
		result.putString("fragmentClassKey", UniversalSearchController.UniversalSearch.class.getName());
		result.putString("title", title);
		result.putSerializable("catalogType", ECatalogType.Universal);

		UniversalSearchState state = new UniversalSearchState(query, appContext.getConfig().getArticleListPageSize());

		TecCatState.toBundle(result, state, appContext, true);
		TMA_State.toBundle(tmaState, result);

		return result;
	}

	/**
	 * Preselects generic articles and suppliers; the title is used as the query, and neither list
	 * may be null because getSelectedCriterion iterates it directly.
	 */
	public static Bundle createFragmentWrapperBundle(AppContext appContext, String title,
													 List<String> genArts, List<String> einspeiser, TMA_State tmaState)
	{
		Bundle result = new Bundle();
		result.putString("fragmentClassKey", UniversalSearchController.UniversalSearch.class.getName());
		result.putString("title", title);
		result.putSerializable("catalogType", ECatalogType.Universal);

		PremiumUniversalSearchRequest request = new PremiumUniversalSearchRequest(0, appContext.getConfig()
				.getArticleListPageSize());

		request.SelectedGenArts = getSelectedCriterion(genArts);
		request.SelectedEinspeiser = getSelectedCriterion(einspeiser);

		UniversalSearchState state = new UniversalSearchState(title, request);

		TecCatState.toBundle(result, state, appContext, true);
		TMA_State.toBundle(tmaState, result);

		return result;
	}

	/**
	 * Turns each string into a checked criterion with that string as its QueryParameter, keeping
	 * the input order.
	 */
	static List<SelectedCriterion> getSelectedCriterion(List<String> values)
	{
		List<SelectedCriterion> result = new ArrayList<>();

		SelectedCriterion criterion = null;
		for (String value : values)
		{
			criterion = new SelectedCriterion();
			criterion.QueryParameter = value;
			criterion.setChecked(true);
			result.add(criterion);
		}
		return result;
	}

	/**
	 * Uses the caller's request as it is, with the title as the query.
	 */
	public static Bundle createFragmentWrapperBundle(AppContext appContext, String title,
													 PremiumUniversalSearchRequest request, TMA_State tmaState)
	{
		Bundle result = new Bundle();
		result.putString("fragmentClassKey", UniversalSearchController.UniversalSearch.class.getName());
		result.putString("title", title);
		result.putSerializable("catalogType", ECatalogType.Universal);
		UniversalSearchState state = new UniversalSearchState(title, request);

		TecCatState.toBundle(result, state, appContext, true);
		TMA_State.toBundle(tmaState, result);

		return result;
	}

	/**
	 * Both constructors fix the catalog type to Universal and the module to
	 * PremiumUniversalSearch; result stays null until the first load.
	 */
	public static class UniversalSearchState extends TecCatState
	{

		public PremiumUniversalSearchResult result;
		public PremiumUniversalSearchRequest Request;

		public UniversalSearchState(String query, int pageSize)
		{
			super();
			this.CatalogType = ECatalogType.Universal;
			this.Module = TecCatModule.PremiumUniversalSearch;
			this.Query = query;
			this.Request = new PremiumUniversalSearchRequest(0, pageSize);
		}

		public UniversalSearchState(String query, PremiumUniversalSearchRequest request)
		{
			super();

			this.CatalogType = ECatalogType.Universal;
			this.Module = TecCatModule.PremiumUniversalSearch;
			this.Query = query;
			this.Request = request;
		}
	}

}
