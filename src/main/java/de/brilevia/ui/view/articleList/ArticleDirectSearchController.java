/*
 * Runs a paged article search screen: it restores a search state and a TMA_State from a Bundle,
 * places a list viewer, a filter panel and scroll paging in a split layout, and wires their
 * callbacks. The first page loads through a view-wrapping loader in refresh, and later pages load
 * through the raw loader in loadNextPage. Both paths write into the shared state.Request and
 * state.Result. A filter change clears the result and resets the page index before reloading, and
 * both states are written back to the bundle on save.
 */
package de.brilevia.ui.view.articleList;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayout;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;

import java.util.List;

public class ArticleDirectSearchController extends StatelessController
{
    TMA_State tmaState;

    /**
     * Holds Query, Domain, Type, the current Request and the accumulated Result; every loading
     * path reads and writes it, and it is what onSaveInstanceState persists.
     */
    ArticleDirectSearchState state;


    ArticleDirectSearchFilters filters;
    ArticleListViewer viewer;
    ScrollListPaging paging;



    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> dataLoader;

    public ArticleDirectSearchController(AppContext appContext, ViewGroup container, Bundle args)
    {
        super(appContext, container);

        // Reads the keys written by onSaveInstanceState or createFragmentWrapperBundle, so the
        // bundle must carry a serialized ArticleDirectSearchState.
        this.state = TecCatState.fromBundle(args, ArticleDirectSearchState.class,  appContext);
        this.tmaState = TMA_State.fromBundle(args);

        init();
    }

    void init()
    {

        // The loader is built once from the restored query and domain, so later changes to
        // state.Query or state.Domain do not reach it.
        this.dataLoader = getDataLoader(this.state.Query, this.state.Domain);

        ViewDataLoader.wrapContainer(R.layout.article_direct_search_controller, this.container);


        SplitLayout layout = null;

        // Tablets show the list and the filters side by side; on phones the filters sit in a side
        // menu, which is also registered as a component of this controller.
        if(appContext.getConfig().isTablet())
            layout = new MasterSlaveLayout(appContext, (ViewGroup) container.findViewById(R.id.content));
        else {
            // on phones the filters open as a side menu from the end edge
            layout = new SideMenuLayout(appContext, (ViewGroup) container.findViewById(R.id.content), Gravity.END, R.drawable.ic_action_filter_light);
            registerComponent(layout);
        }

        // The viewer always takes the layout's first view and the filters its second, whichever
        // layout was chosen.
        viewer = new ArticleListViewer(appContext,layout.getFirstView());
        filters = new ArticleDirectSearchFilters(appContext,layout.getSecondView());
        // Paging watches the viewer's grid view to decide when to ask for the next page.
        paging = new ScrollListPaging(appContext,viewer.gridView);

        initEventListeners();
    }

    void initEventListeners()
    {
        paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void input) {
                // Passes loadNextPage's result back, so paging learns whether a request was
                // actually started or there were no further pages.
                return loadNextPage();
            }
        });

        filters.setOnFiltersChanged(new F.Action<Void>() {
            @Override
            public void perform(Void param) {
                // Clearing Result makes refresh go to the loader instead of redrawing the old
                // data, and PageIndex 0 makes the new filter set start from the first page.
                state.Result  = null;
                state.Request.PageIndex = 0;
                state.Request.SelectedGenArts = filters.getSelectedGenArts();
                state.Request.SelectedEinspeiser = filters.getSelectedEispeiser();
                state.Request.SearchAreas = SearchAreaFilterItem.getSearchAreas(filters.getSelectedSearchAreas());
                state.Request.ExtendedAssortment = filters.getAliefFilter();

                refresh();
            }
        });

        viewer.setOnRetryRequested(new F.Action<Void>() {
            @Override
            public void perform(Void p)
            {
                    // A failed page load rolled PageIndex back, so the retry requests that same
                    // page again.
                    loadNextPage();
            }
        });

        viewer.setOnItemSelected(new F.Action<Article>() {
            @Override
            public void perform(Article article) {


                // The search may have no vehicle type, in which case a null type number is passed
                // to the detail module.
                Integer typeNr = state.Type != null ? state.Type.getTypeNr() : null;
                Object args      = ArticleDetailModule.getArgs(ECatalogType.Pkw, article, typeNr, tmaState, false);

                ArticleDetailModule module = appContext.getModule(ArticleDetailModule.class);
                module.start(appContext, getContext(), args);
            }
        });

        viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData erpData) {
                // tmaState.addArticle combines the article and its ERP data into the payload of
                // the basket event.
                appContext.getEvents().addArticleToBasket(ArticleDirectSearchController.this.tmaState.addArticle(article,erpData));
            }
        });

        viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData erpData, Integer p3) {
                // The ERP-info event is fired before the ERP information activity opens; p3 is
                // passed straight through to it.
                appContext.getEvents().articleErpInfoFormCall(ArticleDirectSearchController.this.tmaState);
                ErpInformation.Activity.start(getContext(), article, p3,tmaState.addArticle(article,erpData));
            }
        });

    }

    boolean loadNextPage()
    {
        // Returns false when nothing is loaded yet or the current page is the last one. For
        // example, if getPageCount gives 3, index 2 is last because 2 + 1 >= 3.
        if(state.Result == null || state.Request.PageIndex + 1 >= state.Result.getPageCount(state.Request.PageSize))
            return false;

        // The index is raised before the asynchronous load so the request asks for the next page;
        // a failure lowers it again in the callback.
        state.Request.PageIndex++;

        // Uses the raw loader rather than the view-wrapping one, so the list stays visible. The
        // third argument only switches on the viewer's loading indicator and returns true.
        dataLoader.load(state.Request, new LoaderCallback<ArticleDirectSearchResult>()
        {
            @Override
            public void perform(F.AsyncResult<ArticleDirectSearchResult> object)
            {

                // onException receives every result, including successful ones where Exception is
                // null.
                appContext.onException(object.Exception, getContext());

                if (object.Exception != null)
                {
                    viewer.setError(object.Exception);
                    state.Request.PageIndex--;
                } else
                {
                    fireEvent(object.Data);
                    // The event is fired for the new page alone, before the page is merged into
                    // the displayed list.
                    addData(object.Data);
                }
            }
        },  new F.Function<ArticleListSearchRequest, Boolean>() {
            @Override
            public Boolean perform(ArticleListSearchRequest param) {
                viewer.setLoading(true);
                return true;
            }
        });

        return true;
    }



    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getDataLoader(String query,ArticleDirectSearchDomain domain)
    {
        return appContext.getArticleSearchDataLoader(query,domain,false);
    }

    /**
     * Each call wraps the same shared dataLoader in a new ViewDataLoader bound to the whole
     * container.
     */
    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getUIDataLoader()
    {
        return  new ViewDataLoader<>(this.appContext, container, this.dataLoader);
    }

    @Override
    public void refresh()
    {
        // A result already in state, for example one restored from the bundle, is redrawn without
        // loading again.
        if(state.Result != null)
        {
            showData();
            return;
        }

        getUIDataLoader().load(state.Request, new LoaderCallback<ArticleDirectSearchResult>() {
            @Override
            public void perform(F.AsyncResult<ArticleDirectSearchResult> object)
            {
                appContext.onException(object.Exception,getContext());

                // Result is stored even when the load failed. The event is fired only on success,
                // but showData runs either way.
                state.Result = object.Data;

                if(object.Exception == null)
                    fireEvent(object.Data);

                showData();
            }
        });
    }
    /**
     * Merges a newly loaded page into the display. Articles are appended in place to the list held
     * by state.Result, which is how later pages accumulate there. Gen-art and supplier filters
     * come from the new page only, and search-area counts stay those of the stored result.
     */
    void addData(ArticleDirectSearchResult result)
    {

        List<Article>               articleResult = null;
        List<GenArtFilterItem>      genArtResult       = null;
        List<EinspeiserFilterItem>  supplierResult     = null;
        List<SearchAreaFilterItem>  searchAreaResult     = null;
        // The extended-assortment flag starts from the request, is replaced by the stored result's
        // flag, then by the new page's flag.
        Boolean                     aliefFilter          = state.Request.ExtendedAssortment;

        if (state.Result != null)
        {
            articleResult =  state.Result.Articles;
            searchAreaResult = state.Result.SearchAreaCount;
            aliefFilter = state.Result.ExtendedAssortment;
        }

        if(result != null)
        {
            genArtResult   = result.GenArts;
            supplierResult = result.Einspeiser;
            aliefFilter     = result.ExtendedAssortment;
            if(articleResult == null)
            {
                // When the stored result has no article list, the new page's list is shown but is
                // not put into state.Result.
                articleResult = result.Articles;
            }
            else
            {
                if(result.Articles != null)
                    articleResult.addAll(result.Articles);
            }
        }

        showData(articleResult,genArtResult,supplierResult,searchAreaResult,aliefFilter);
    }

    /**
     * Draws everything from state.Result, or passes nulls for all lists when nothing has been
     * loaded yet.
     */
    void showData()
    {
        List<Article>               articleResult = null;
        List<GenArtFilterItem>      genArtResult       = null;
        List<EinspeiserFilterItem>  supplierResult     = null;
        List<SearchAreaFilterItem>  searchAreaResult     = null;
        Boolean                     aliefFilter          = state.Request.ExtendedAssortment;

        if (state.Result != null)
        {
             articleResult =  state.Result.Articles;
             genArtResult   = state.Result.GenArts;
             supplierResult = state.Result.Einspeiser;
            searchAreaResult = state.Result.SearchAreaCount;
            aliefFilter = state.Result.ExtendedAssortment;
        }


        showData(articleResult,genArtResult,supplierResult,searchAreaResult,aliefFilter);
    }

    void showData( List<Article>               articleResult,
                   List<GenArtFilterItem>      genArtResult,
                   List<EinspeiserFilterItem>  supplierResult,
                   List<SearchAreaFilterItem>  searchAreaResult,
                   Boolean                      aliefFilter)
    {
        viewer.setData(articleResult);
        filters.setData(genArtResult,supplierResult,searchAreaResult,aliefFilter);
        viewer.setLoading(false);


        // Paging is unlocked only while a result exists and the page index is below its page
        // count; check then lets paging decide whether to request more.
        if(state.Result != null && state.Request.PageIndex < state.Result.getPageCount(state.Request.PageSize))
        {
            paging.unLock();
        }

        paging.check();
    }

    void fireEvent(ArticleDirectSearchResult result)
        {
            // The keywords are read from the filter panel at the moment the event fires, not from
            // the request.
            ArticleListHelper.EventKeywords keyWords = new ArticleListHelper.EventKeywords(filters.getGenArtKeyWord(),filters.getSupplierKeyWord());
            ArticleListHelper.ArticleListFilterEvent(appContext,tmaState,state.Request,result, keyWords);
        }

    /**
     * Builds the arguments for the fragment wrapper: the fragment class name, catalog type, title,
     * TMA state and a fresh search state at page 0 with the configured page size. Unlike
     * onSaveInstanceState, it passes true as the last toBundle argument.
     */
    public static Bundle createFragmentWrapperBundle(AppContext appContext,String title, ECatalogType catalogType, String query,CatType type,ArticleDirectSearchDomain domain,TMA_State tmaState)
    {
        Bundle wrapperArgs = new Bundle();

        wrapperArgs.putString("fragmentClassKey", ArticleDirectSearch.class.getName());
        wrapperArgs.putSerializable("catalogType", catalogType);
        wrapperArgs.putString("title",title);
        TMA_State.toBundle(tmaState,wrapperArgs);

        ArticleDirectSearchState state = new ArticleDirectSearchState(query,domain,type,appContext.getConfig().getArticleListPageSize());

        TecCatState.toBundle(wrapperArgs,state,appContext,true);

        return wrapperArgs;
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, String query,TMA_State tmaState)
    {
        // Defaults to no vehicle type and the All domain.
        return createFragmentWrapperBundle(appContext,title,catalogType,query,null,ArticleDirectSearchDomain.All,tmaState);
    }


    /**
     * Serializable search state shared by the controller and the bundle round trip; Query, Module
     * and Type come from TecCatState.
     */
    public static class ArticleDirectSearchState extends TecCatState
    {

        public ArticleDirectSearchResult Result;
        public ArticleDirectSearchDomain Domain;
        public ArticleListSearchRequest  Request;

        ArticleDirectSearchState(String query,ArticleDirectSearchDomain domain, CatType type,int pageSize)
        {
            this.Query   = query;
            this.Domain = domain;
            Module      = TecCatModule.ArticleSearch;
            Type        = type;
            // Every new search starts at page index 0 with the page size from the app
            // configuration.
            Request      = new ArticleListSearchRequest(0,pageSize);

        }
    }

    public static class ArticleDirectSearch extends ControllerFragment<ArticleDirectSearchController>
    {


        public ArticleDirectSearch()
        {

        }


        @Override
        protected ArticleDirectSearchController createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            // Passes savedInstanceState with the fragment arguments as the default, so a recreated
            // fragment can resume the saved search rather than the initial one.
            return new ArticleDirectSearchController(getAppContext(),container, F.defaultIfNull(savedInstanceState,getArguments()));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle data) {
        // Writes both states under the keys the constructor reads, with false as the last
        // TecCatState argument, unlike the initial wrapper bundle.
        TecCatState.toBundle(data, this.state, this.appContext, false);
        TMA_State.toBundle(tmaState,data);
    }

    @Override
    protected void onDestroy()
    {
        DataLoader.cancel(this.dataLoader);
        Controller.destroy(viewer);
        Controller.destroy(paging);
        Controller.destroy(filters);
    }

}
