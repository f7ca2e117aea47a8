/*
 * Runs a paged article list screen: it builds the layout, picks a data source from the saved
 * state, loads pages and feeds the results to a list viewer and a filter panel. ArticleListState
 * is restored from the bundle in the constructor and written back in onSaveInstanceState. It holds
 * the request, the cached first result and the inputs that pick the loader. refresh loads the
 * first page when no result is cached, stores it in state.Result and displays it. Scroll paging
 * then calls loadNextPage, which appends each further page to that cached list. Filter changes and
 * fast-click selections clear the cached result, reset the page index and call refresh. Static
 * builders produce fragment arguments for each way of seeding the list: loaded articles, section
 * rows, generic article ids or a tree node.
 */
package de.brilevia.ui.view.articleList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.LocationFilterItem;
import de.brilevia.repository.loaders.ArticleListLoader;
import de.brilevia.repository.loaders.ArticleListMemoryLoader;
import de.brilevia.repository.loaders.GenArtArticleListLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.SlimFastClickController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.FragmentController;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayout;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;

import java.util.List;

public class ArticleListController extends FragmentController {

    /**
     * Key under which the fast-click controller saves and restores its own state inside this
     * controller's bundle.
     */
    static final String SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY = SlimFastClickController.class.getName();

    /**
     * Fragment host for the controller; createController prefers savedInstanceState and falls back
     * to the fragment arguments, so a recreated fragment resumes from saved state instead of its
     * initial arguments.
     */
    public static class ArticleList extends ControllerFragment<ArticleListController> {

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        protected ArticleListController createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new ArticleListController(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()));
        }
    }

    /**
     * Serialisable screen state shared by all callbacks; each constructor fills exactly one source
     * input (TreeNode/TreeId, Articles, GpsSectionRows or GenArts), and getDataLoader chooses the
     * loader from whichever of these is non-null.
     */
    public static class ArticleListState extends TecCatState {

        public List<Article> Articles;
        public ArticleListRequest Request;
        public List<Long> GenArts;
        public List<SectionItem> GpsSectionRows;
        public ArticleListResult Result;
        public Integer TreeId;

        /**
         * Tree-node source in the Catalog module.
         */
        ArticleListState(Integer treeId, ECatalogType catalogType, CatType type, TreeNode treeNode, int pageSize) {
            this.Module = TecCatModule.Catalog;
            this.CatalogType = catalogType;
            this.Type = type;
            this.TreeNode = treeNode;
            this.Request = new ArticleListRequest(0, pageSize);
            this.TreeId = treeId;
        }

        /**
         * Source is a list of articles already in memory.
         */
        ArticleListState(List<Article> articles, ECatalogType catalogType, CatType type, int pageSize) {
            this.Module = TecCatModule.Catalog;
            this.CatalogType = catalogType;
            this.Type = type;
            this.Request = new ArticleListRequest(0, pageSize);
            this.Articles = articles;
        }

        /**
         * Source is a list of section rows, in the DAT module.
         */
        ArticleListState(ECatalogType catalogType, CatType type, List<SectionItem> rows, int pageSize) {
            this.Module = TecCatModule.DAT;
            this.CatalogType = catalogType;
            this.Type = type;
            this.Request = new ArticleListRequest(0, pageSize);
            this.GpsSectionRows = rows;
        }

        /**
         * Generic-article source; unlike the others, the caller chooses the module.
         */
        public ArticleListState(TecCatModule module, ECatalogType catalogType, CatType type, List<Long> genArts, int pageSize) {
            this.Module = module;
            this.CatalogType = catalogType;
            this.Type = type;
            this.GenArts = genArts;
            this.Request = new ArticleListRequest(0, pageSize);
        }
    }

    /**
     * Replaced when a fast-click node is selected, so pending callbacks may belong to an earlier
     * loader.
     */
    IDataLoader<ArticleListRequest, ArticleListResult> dataLoader;
    ScrollListPaging paging;
    ArticleListViewer viewer;
    ArticleListFilters filters;
    ArticleListState state;
    TMA_State tmaState;
    SlimFastClickController fastClickController;

    public ArticleListController(AppContext appContext, ViewGroup container, Bundle state) {
        super(appContext, container);

        // Both states come from the same bundle, which is either saved instance state or the
        // arguments written by the static builders.
        this.state = TecCatState.fromBundle(state, ArticleListState.class, appContext);
        this.tmaState = TMA_State.fromBundle(state);

        init(state);
    }


    /**
     * Views are created in order: fast-click panel, split layout, viewer, filters, paging.
     * initEventListeners must run last because it dereferences all of them.
     */
    void init(Bundle args) {
        dataLoader = getDataLoader(state);
        ViewDataLoader.wrapContainer(R.layout.article_list_controller, container);
        SplitLayout layout;
        if (appContext.getConfig().isTablet()) {
            // The fast-click panel is only offered on tablets, when rights allow it for the
            // catalog type, a vehicle type is set and the list is not from in-memory articles.
            boolean isFastClickAvailable = appContext.getRights().showFastClick(state.CatalogType) && state.Type != null && state.Articles == null;
            if (isFastClickAvailable) {
                ViewGroup fastClickContainer = (ViewGroup) container.findViewById(R.id.fastClickContainer);
                fastClickContainer.setVisibility(View.VISIBLE);
                fastClickController = SlimFastClickController.createFromBundleOrState(
                        appContext,
                        fastClickContainer,
                        args,
                        SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY,
                        state
                );
            }
            layout = new MasterSlaveLayout(appContext, (ViewGroup) container.findViewById(R.id.content));
        } else {
            layout = new SideMenuLayout(
                    appContext,
                    (ViewGroup) container.findViewById(R.id.content),
                    Gravity.END,
                    R.drawable.ic_action_filter_light
            );
            // Only the phone side-menu layout is registered as a component; the tablet
            // master-slave layout is not.
            registerComponent(layout);
        }
        // Articles go in the first pane and filters in the second, for either layout.
        viewer = new ArticleListViewer(appContext, layout.getFirstView());
        filters = new ArticleListFilters(appContext, layout.getSecondView());
        paging = new ScrollListPaging(appContext, viewer.gridView);


        initEventListeners();
    }

    void initEventListeners() {
        // The paging helper gets back whether a next-page load was started.
        paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void aVoid) {
                return loadNextPage();
            }
        });
        filters.setOnFiltersChanged(new F.Action<Void>() {
            @Override
            public void perform(Void param) {
                // Clearing the cached result and page index makes refresh reload from the first
                // page with the new filter selection instead of redisplaying old data.
                state.Result = null;
                state.Request.PageIndex = 0;

                state.Request.SelectedGenArts = filters.getSelectedGenArts();
                state.Request.SelectedEinspeiser = filters.getSelectedEispeiser();
                state.Request.SelectedLocations = filters.getSelectedLocations();
                state.Request.SelectedCriteria = filters.getSelectedCriteria();
                state.Request.ExtendedAssortment = filters.getAliefFilter();
                refresh();
            }
        });
        viewer.setOnRetryRequested(new F.Action<Void>() {
            @Override
            public void perform(Void param) {
                loadNextPage();
            }
        });

        viewer.setOnItemSelected(new F.Action<Article>() {
            @Override
            public void perform(Article article) {

                // typeNr stays null when no vehicle type is set.
                Integer typeNr = state.Type != null ? state.Type.getTypeNr() : null;
                Object args = ArticleDetailModule.getArgs(state.CatalogType, article, typeNr, tmaState, false);
                appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(), args);
            }
        });

        viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData erpData) {
                // The state returned by addArticle is sent with the event; the tmaState field
                // itself is not reassigned.
                TMA_State newTMA_State = tmaState.addArticle(article, erpData);
                appContext.getEvents().addArticleToBasket(newTMA_State);
            }
        });

        viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData erpData, Integer requestCode) {
                // The info-form event is fired with the current state, before the article is
                // added.
                appContext.getEvents().articleErpInfoFormCall(tmaState);

                TMA_State newTMA_State = tmaState.addArticle(article, erpData);
                ErpInformation.Activity.start(getContext(), article, requestCode, newTMA_State);
            }
        });

        if (fastClickController != null) {
            fastClickController.setOnItemSelected(new F.Action<TreeNode_V2>() {
                @Override
                public void perform(TreeNode_V2 treeNodeV2) {

                    // Switches the list to the selected fast-click node. Filters are dropped
                    // except the extended-assortment flag, and GenArts and GpsSectionRows are
                    // cleared. This controller only exists when Articles was null, so the
                    // recreated loader is an ArticleListLoader over the fast-click tree id.
                    state.TreeNode = TreeNode.fromTreeNodeV2(treeNodeV2);
                    state.Result = null;
                    state.Request.PageIndex = 0;
                    state.Request.SelectedEinspeiser = null;
                    state.Request.SelectedGenArts = null;
                    state.Request.SelectedCriteria = null;
                    state.Request.SelectedLocations = null;
                    state.Request.ExtendedAssortment = filters.getAliefFilter();
                    tmaState.module = TecCatModule.MiniFastClick;

                    state.GenArts = null;
                    state.GpsSectionRows = null;
                    state.TreeId = F.toInteger(appContext.getConfig().getUserConfig().getFastClickTreeID(state.CatalogType));
                    dataLoader = getDataLoader(state);

                    setTitle(treeNodeV2.Name);

                    refresh();
                }
            });
        }
    }

    /**
     * Works only once a first result is cached and another page exists. Example: PageIndex 0 and a
     * page count of 3 load index 1; at index 2, 3 < 3 fails and false is returned. It uses the
     * bare loader, not the view wrapper, so the loading indicator comes from the pre-load function
     * below.
     */
    boolean loadNextPage() {
        if (state.Result != null && state.Request.PageIndex + 1 < state.Result.getPageCount(state.Request.PageSize)) {
            state.Request.PageIndex = state.Request.PageIndex + 1;
            dataLoader.load(
                    state.Request,
                    new LoaderCallback<ArticleListResult>() {
                        @Override
                        public void perform(F.AsyncResult<ArticleListResult> result) {
                            appContext.onException(result.Exception, getContext());

                            if (result.Exception == null)
                                fireEvent(result.Data);

                            // Each page response may revise the total page count used by the check
                            // above and by showData.
                            if (state.Result != null && result.Data != null)
                                state.Result.setPageCount(result.Data.pageCount);

                            if (result.Exception != null) {
                                viewer.setError(result.Exception);
                                // Rolls the index back on failure so a retry from the viewer
                                // requests the same page again.
                                state.Request.PageIndex--;
                            } else {
                                addData(result.Data);
                            }
                        }
                    },
                    new F.Function<ArticleListRequest, Boolean>() {
                        @Override
                        public Boolean perform(ArticleListRequest param) {
                            viewer.setLoading(true);
                            return true;
                        }
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * Merges one newly loaded page into the display. The filter lists come only from the new page.
     * The extended-assortment flag is taken from the request, then the cached result, then the new
     * page, with the latest taking precedence.
     */
    void addData(ArticleListResult result) {
        List<Article> articles = null;
        List<GenArtFilterItem> genArtItems = null;
        List<EinspeiserFilterItem> einspeiserItems = null;
        List<LocationFilterItem> locations = null;
        List<ArticleListGroupFilterItem> criteriaItems = null;

        Boolean alief = state.Request.ExtendedAssortment;

        if (state.Result != null) {
            articles = state.Result.Articles;
            alief = state.Result.ExtendedAssortment;
        }

        if (result != null) {
            genArtItems = result.GenArts;
            einspeiserItems = result.Einspeiser;
            locations = result.Locations;
            criteriaItems = result.Criteria;
            alief = result.ExtendedAssortment;

            if (articles == null) {
                articles = result.Articles;
            } else if (result.Articles != null) {
                // Appends in place to the cached result's list, so state.Result keeps every loaded
                // page for later redisplay by showData().
                articles.addAll(result.Articles);
            }
        }
        showData(articles, genArtItems, einspeiserItems, locations, criteriaItems, alief);
    }

    /**
     * Paging is unlocked only while the current page index is still below the page count; the
     * paging check is then run on every display.
     */
    void showData(List<Article> articles, List<GenArtFilterItem> genArtItems, List<EinspeiserFilterItem> spItems, List<LocationFilterItem> locations, List<ArticleListGroupFilterItem> criteriaItems, Boolean alief) {
        viewer.setData(articles);
        filters.setData(genArtItems, spItems, locations, criteriaItems, alief);
        viewer.setLoading(false);
        if (state.Result != null && state.Request.PageIndex < state.Result.getPageCount(state.Request.PageSize)) {
            paging.unLock();
        }
        paging.check();
    }


    /**
     * Source precedence: in-memory articles first, then generic ids or section rows, otherwise the
     * tree node and tree id.
     */
    IDataLoader<ArticleListRequest, ArticleListResult> getDataLoader(ArticleListState state) {
        if (state.Articles != null) {
            return new ArticleListMemoryLoader(state.Articles);
        } else if (state.GenArts != null || state.GpsSectionRows != null) {
            return new GenArtArticleListLoader(state.CatalogType, state.Type, state.GenArts, state.GpsSectionRows);
        }
        return new ArticleListLoader(state.CatalogType, state.Type, state.TreeNode, state.TreeId);
    }

    /**
     * Wraps the current loader with the controller's container; used only for the first page in
     * refresh.
     */
    IDataLoader<ArticleListRequest, ArticleListResult> getUIDataLoader() {
        return new ViewDataLoader<>(this.appContext, this.container, dataLoader);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        TecCatState.toBundle(state, this.state, appContext, false);
        TMA_State.toBundle(tmaState, state);
        if (fastClickController != null)
            fastClickController.onSaveInstanceState(state, SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY);
    }

    @Override
    protected void onDestroy() {
        // Pending loads are cancelled both on the container wrapper and on the bare loader, since
        // refresh and paging use different ones.
        Controller.destroy(fastClickController);
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    /**
     * With a cached result (for example after restoring state) the data is redisplayed without
     * loading; otherwise the page in state.Request is fetched.
     */
    @Override
    public void refresh() {
        if (fastClickController != null)
            fastClickController.refresh();

        if (state.Result != null) {
            showData();
        } else {
            getUIDataLoader().load(state.Request, new LoaderCallback<ArticleListResult>() {
                @Override
                public void perform(F.AsyncResult<ArticleListResult> result) {
                    appContext.onException(result.Exception, getContext());

                    if (result.Exception == null)
                        fireEvent(result.Data);

                    // On failure Data is stored as well, so a null result stays uncached and the
                    // next refresh loads again.
                    state.Result = result.Data;
                    showData();
                }
            });
        }
    }

    /**
     * Displays everything from the cached result; with none, all lists are null and the flag comes
     * from the request.
     */
    void showData() {
        List<Article> articles = null;
        List<GenArtFilterItem> genArtItems = null;
        List<EinspeiserFilterItem> einspeiserItems = null;
        List<LocationFilterItem> locations = null;
        List<ArticleListGroupFilterItem> criteriaItems = null;
        Boolean alief = state.Request.ExtendedAssortment;

        if (state.Result != null) {
            articles = state.Result.Articles;
            genArtItems = state.Result.GenArts;
            einspeiserItems = state.Result.Einspeiser;
            locations = state.Result.Locations;
            criteriaItems = state.Result.Criteria;
            alief = state.Result.ExtendedAssortment;
        }

        showData(articles, genArtItems, einspeiserItems, locations, criteriaItems, alief);
    }

    public void fireEvent(ArticleListResult result) {
        // Keywords are read from the filter panel's current search texts at the time the result
        // arrives.
        ArticleListHelper.EventKeywords keywords = new ArticleListHelper.EventKeywords(this.filters.getCriteriaKeyWord(), this.filters.getGenArtKeyWord(), this.filters.getSupplierKeyWord());
        ArticleListHelper.ArticleListFilterEvent(this.appContext, this.tmaState, this.state.Request, result, keywords);
    }


    /**
     * Builds the fragment arguments for a list of already loaded articles.
     */
    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType eCatalogType, List<Article> articles, CatType catTypeWrapper, TMA_State tmaState) {
        Bundle b = new Bundle();
        // Names the fragment class, so whoever reads this bundle can create the fragment.
        b.putString("fragmentClassKey", ArticleList.class.getName());
        b.putString("title", title);
        b.putSerializable("catalogType", eCatalogType);
        TMA_State.toBundle(tmaState, b);
        ArticleListState state = new ArticleListState(articles, eCatalogType, catTypeWrapper, appContext.getConfig().getArticleListPageSize());
        TecCatState.toBundle(b, state, appContext, true);

        return b;
    }

    /**
     * Builds the fragment arguments for articles of the given DAT section rows.
     */
    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType eCatalogType, CatType catTypeWrapper, List<SectionItem> gpsSearchResultRows, TMA_State tmaState) {
        Bundle b = new Bundle();
        b.putString("fragmentClassKey", ArticleList.class.getName());
        b.putString("title", title);
        b.putSerializable("catalogType", eCatalogType);
        TMA_State.toBundle(tmaState, b);
        ArticleListState state = new ArticleListState(eCatalogType, catTypeWrapper, gpsSearchResultRows, appContext.getConfig().getArticleListPageSize());
        TecCatState.toBundle(b, state, appContext, true);

        return b;
    }

    /**
     * Unlike the bundle builders, this returns the fragment itself with the arguments attached,
     * and writes no fragment class entry.
     */
    public static Fragment createFragmentWrapper(AppContext appContext, String title, ECatalogType catalogType, CatType type, TreeNode treeNode, Integer treeId, TMA_State tmaState) {

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, b);
        ArticleListState state = new ArticleListState(treeId, catalogType, type, treeNode, appContext.getConfig().getArticleListPageSize());
        TecCatState.toBundle(b, state, appContext, true);
        ArticleList fragment = new ArticleList();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds the fragment arguments for articles of the given generic article ids.
     */
    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType eCatalogType, TecCatModule module, CatType catTypeWrapper, List<Long> genArtIds, TMA_State tmaState) {
        Bundle b = new Bundle();
        b.putString("fragmentClassKey", ArticleList.class.getName());
        b.putString("title", title);
        b.putSerializable("catalogType", eCatalogType);
        TMA_State.toBundle(tmaState, b);
        ArticleListState state = new ArticleListState(module, eCatalogType, catTypeWrapper, genArtIds, appContext.getConfig().getArticleListPageSize());
        TecCatState.toBundle(b, state, appContext, true);

        return b;
    }

}
