/*
 * Shows a grid of parent articles kept in a saved state and, when one is tapped, loads its detail
 * and opens a new article-list fragment with its parts list, or with its accessories list when no
 * parts list comes back. The constructor restores both the parent-article state and a TMA_State
 * from one bundle, then init sets up the layout, the grid adapter and the click listener. refresh
 * fills the grid from state.Articles. createFragmentWrapperBundle builds the bundle the nested
 * ParentArticleList fragment hands to the constructor on first creation, and onSaveInstanceState
 * writes both states back for a recreated fragment.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.adatper.ParentArticleListAdapter;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.FragmentController;

import java.util.List;

public class ParentArticleListController extends FragmentController {
    /**
     * Catalog-module state that carries the parent articles to show; the constructor always sets
     * the module to Catalog.
     */
    static class ParentArticleListState extends TecCatState {
        public ParentArticleListState(List<ParentArticle> articles, ECatalogType catType, CatType type) {
            Module = TecCatModule.Catalog;
            CatalogType = catType;
            Type = type;
            Articles = articles;

        }

        /**
         * Read by refresh to fill the adapter and kept across recreation through the TecCatState
         * bundle.
         */
        public List<ParentArticle> Articles;
    }


    ParentArticleListState state;
    GridView gridView;
    ParentArticleListAdapter adapter;
    TMA_State tmaState;

    public ParentArticleListController(AppContext appContext, ViewGroup container, Bundle state) {

        super(appContext, container, state);
        // Read from the same bundle as the parent-article state; later extended with the PartList
        // or AccessoryList module for the list opened on a tap.
        tmaState = TMA_State.fromBundle(state);
        this.state = TecCatState.fromBundle(state, ParentArticleListState.class, appContext);
        init();
    }

    void init() {
        ViewDataLoader.wrapContainer(R.layout.parent_article_list, container);
        // The grid can only be found after the call above has put the layout into container.
        gridView = (GridView) container.findViewById(R.id.gridView);
        // The adapter starts with no items; refresh supplies state.Articles.
        adapter = new ParentArticleListAdapter(getContext(), null);
        gridView.setAdapter(adapter);
        initEventListeners();
    }

    void initEventListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(adapter.getItem(position));
            }
        });
    }


    IDataLoader<Void, ArticleDetail> getDataLoader(ParentArticleListState state, ParentArticle parentArticle) {
        // The car type is optional; without it a null type number is passed on to the loader.
        Integer typeNumber = state.Type != null ? state.Type.getTypeNr() : null;
        return appContext.getParentArticlesDataLoader(state.CatalogType, parentArticle, typeNumber);
    }

    /**
     * The loader from the latest tap, null until the first one; onDestroy cancels it.
     */
    IDataLoader<Void, ArticleDetail> dataLoader;

    IDataLoader<Void, ArticleDetail> getUIDataLoader() {
        // Wraps whatever dataLoader holds now, so onItemSelected assigns dataLoader before calling
        // this.
        return new ViewDataLoader<Void, ArticleDetail>(appContext, container, dataLoader);
    }

    void onItemSelected(final ParentArticle parentArticle) {
        // Any load still tied to the container is cancelled before the new one for this tap
        // starts.
        ViewDataLoader.cancel(container);
        dataLoader = getDataLoader(state, parentArticle);
        getUIDataLoader().load(null, new LoaderCallback<ArticleDetail>() {
            @Override
            public void perform(F.AsyncResult<ArticleDetail> res) {

                // The title is the article's GenBez and stays null when the detail or its article
                // is missing.
                String title = null;
                if (res.Data != null && res.Data.Article != null) {
                    title = res.Data.Article.GenBez;
                }

                // Parts list wins: with 3 parts and 2 accessories only the parts open; with 0
                // parts and 2 accessories the accessories open; with neither, or null Data,
                // nothing opens.
                if (res.Data != null && !F.nullOrEmpty(res.Data.PartsList)) {

                    openPreloadedArticleList(getContext(), res.Data.PartsList, tmaState.addModule(TecCatModule.PartList), appContext, title, state.CatalogType);
                } else if (res.Data != null && !F.nullOrEmpty(res.Data.AccessoriesList)) {
                    openPreloadedArticleList(getContext(), res.Data.AccessoriesList, tmaState.addModule(TecCatModule.AccessoryList), appContext, title, state.CatalogType);

                }
            }
        });
    }


    @Override
    public void refresh() {
        adapter.setItems(state.Articles, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both states are written so the fromBundle calls in the constructor find them after
        // recreation.
        TecCatState.toBundle(outState, state, appContext, false);
        TMA_State.toBundle(tmaState, outState);
    }

    @Override
    protected void onDestroy() {
        DataLoader.cancel(dataLoader);
    }

    static void openPreloadedArticleList(Context context, List<Article> list, TMA_State tmaState, AppContext appContext, String title, ECatalogType catalogType) {
        // The car type for the next list is taken from tmaState.type, not from the parent-article
        // state.
        Bundle bundle = ArticleListController.createFragmentWrapperBundle(appContext, title, catalogType, list, tmaState.type, tmaState);
        BaseFragment.startNewFragment(context, bundle);
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType type, List<ParentArticle> articles, CatType car, TMA_State tma_articles) {
        Bundle args = new Bundle();
        // Names the fragment class to start; the state entries below are the ones the constructor
        // reads back.
        args.putString("fragmentClassKey", ParentArticleList.class.getName());
        args.putString("title", title);
        args.putSerializable("catalogType", type);
        TMA_State.toBundle(tma_articles, args);
        TecCatState.toBundle(args, new ParentArticleListState(articles, type, car), appContext, true);
        return args;
    }

    public static class ParentArticleList extends ControllerFragment<ParentArticleListController> {
        @Override
        protected ParentArticleListController createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            // A saved instance state takes precedence; on first creation the arguments from
            // createFragmentWrapperBundle are used.
            return new ParentArticleListController(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()));
        }
    }
}
