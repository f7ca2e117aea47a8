/*
 * Shows the fast-click entries for a catalog in a grid and opens an article list for the tapped
 * entry. init inflates the layout into the container that ViewDataLoader wraps, takes the loader
 * from the module and wires the grid click. refresh either redisplays the list kept in State or
 * loads it through a ViewDataLoader bound to the container, then stores the result and reports it
 * to the optional onDataLoaded listener. State carries the parameters and the loaded list through
 * a Bundle, so a restored screen with data skips the load.
 */
package de.brilevia.modules.productGroupSelector.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.productGroupSelector.repository.data.FastClick;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.modules.productGroupSelector.ui.adapter.FastClickAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FastClickScreen extends Controller<FastClickScreen.State> {
    IDataLoader<Void, List<FastClick>> dataLoader;
    FastClickAdapter adapter;
    GridView gridView;
    /**
     * Optional listener, set by the owning pager screen; refresh calls it after every load, failed
     * ones included.
     */
    F.Action<F.AsyncResult<List<FastClick>>> onDataLoaded;

    public FastClickScreen(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
        init();
    }

    public void setOnDataLoaded(F.Action<F.AsyncResult<List<FastClick>>> onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
    }

    void init() {
        ViewDataLoader.wrapContainer(R.layout.product_group_selector_fast_click, container);
        dataLoader = ProductGroupSelectorModule.getInstance(appContext).getFastClickTreeDataLoader(state.param);
        gridView = (GridView) container.findViewById(R.id.gridView);

        adapter = new FastClickAdapter(getContext(), null);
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

    void onItemSelected(FastClick item) {
        // The tree id comes from the user's fast-click tree setting for this catalog type,
        // converted to an Integer.
        Integer treeId = F.toInteger(appContext.getConfig().getUserConfig().getFastClickTreeID(state.param.CatalogType));

        // The tapped item is added to the TMA state as a tree node before the article list is
        // opened with that state.
        TMA_State tmaState = state.param.TmaState.addTree(FastClick.toTreeNodeV2(item));
        BaseFragment.startNewFragment(getContext(), ArticleListController.createFragmentWrapper(appContext, item.Name, state.param.CatalogType, state.param.Type, TreeNode.fromFastClick(item), treeId, tmaState));
    }

    IDataLoader<Void, List<FastClick>> getUIDataLoader() {
        return new ViewDataLoader<Void, List<FastClick>>(appContext, container, dataLoader);
    }

    @Override
    public void refresh() {
        if (state.data != null)
            showData();
        else {
            getUIDataLoader().load(null, new LoaderCallback<List<FastClick>>() {
                @Override
                public void perform(F.AsyncResult<List<FastClick>> result) {
                    // The exception goes to the app handler first, and Data is stored even on
                    // failure, so a null result leaves state.data null and the next refresh loads
                    // again.
                    appContext.onException(result.Exception, getContext());
                    state.data = result.Data;
                    showData();
                    if (onDataLoaded != null)
                        onDataLoaded.perform(result);
                }
            });
        }
    }

    void showData() {
        adapter.setItems(state.data, true);
        // The empty view is visible exactly when the adapter holds no items, which also covers a
        // failed load.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.isEmpty());
    }

    @Override
    protected void onDestroy() {
        // Both the container-bound wrapper and the module's loader are cancelled, because refresh
        // starts its work through both.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }


    public static class State extends ControllerState {
        ModuleParam param;
        List<FastClick> data;

        @Override
        public void fromBundle(Bundle bundle) {
            param = bundle.getParcelable("PARAMS");
            data = bundle.getParcelableArrayList("DATA");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", param);
            // The list is written as a parcelable ArrayList under "DATA", the key fromBundle reads
            // back.
            bundle.putParcelableArrayList("DATA", (ArrayList) data);
        }
    }


    /////////////////////
    /// Methods
    ////////////////////
    static Bundle getWrapperBundle(ModuleParam param) {
        // The starting bundle holds only the parameters, so the first refresh finds no data and
        // loads it.
        State bundleState = new State();
        bundleState.param = param;
        return toBundle(bundleState, FastClickScreen.class);
    }
}
