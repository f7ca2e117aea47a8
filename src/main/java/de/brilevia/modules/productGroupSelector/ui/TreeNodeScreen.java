/*
 * Shows one level of the product group tree in a grid, and drills down or opens articles when a
 * node is tapped. Loading works like the fast-click screen: refresh wraps the module's tree loader
 * in a ViewDataLoader, and the result is kept in State so a restored screen redisplays it without
 * loading again. A node with children opens a new TreeNodeScreen fragment for that node. A leaf
 * opens a generic article screen for Universal catalogs and an article list for all other catalog
 * types.
 */
package de.brilevia.modules.productGroupSelector.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.modules.productGroupSelector.ui.adapter.TreeNodeAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.GenericArticle;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeScreen extends Controller<TreeNodeScreen.State> {

    IDataLoader<Void, List<TreeNode>> dataLoader;
    TreeNodeAdapter adapter;
    GridView gridView;

    public TreeNodeScreen(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
        init();
    }

    void init() {
        ViewDataLoader.wrapContainer(R.layout.product_group_selector_tree_node, container);
        dataLoader = ProductGroupSelectorModule.getInstance(appContext).getTreeDataLoader(state.param);
        gridView = (GridView) container.findViewById(R.id.gridView);

        adapter = new TreeNodeAdapter(getContext(), null);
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

    IDataLoader<Void, List<TreeNode>> getUIDataLoader() {
        return new ViewDataLoader<Void, List<TreeNode>>(appContext, container, dataLoader);
    }

    @Override
    public void refresh() {
        if (state.data != null)
            showData();
        else {
            getUIDataLoader().load(null, new LoaderCallback<List<TreeNode>>() {
                @Override
                public void perform(F.AsyncResult<List<TreeNode>> result) {
                    // Data is stored even after a failed load, so a null result leaves state.data
                    // null and the next refresh loads again.
                    appContext.onException(result.Exception, getContext());
                    state.data = result.Data;
                    showData();
                }
            });
        }
    }

    void showData() {
        adapter.setItems(state.data, true);
        // The empty view is visible exactly when the adapter holds no items.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.isEmpty());

        // On the first shown screen, a level with exactly one node opens that node at once, which
        // skips a level with nothing to choose.
        if (isFirstShownHint && adapter.getCount() == 1)
            onItemSelected(adapter.getItem(0));
    }


    void onItemSelected(TreeNode item) {
        // The TMA state from TmaState.copy() is reported through the tree-node-selected event
        // before any navigation, and the screens started below receive it.
        TMA_State tmaState = state.param.TmaState.copy();
        appContext.getEvents().treeNodeSelected(tmaState);
        // ChildCount decides the route. For example, a count of 3 opens the next tree level with
        // param.TreeNode set to this item, while 0 opens the articles.
        if (item.ChildCount > 0) {
            ModuleParam param = state.param.copy();
            param.TreeNode = item;
            Fragment.start(getContext(), param);
        } else {

            // Universal leaves get a hand-built bundle: the node id under TREE_ID_KEY, the catalog
            // type, the title, the TMA state and the GenericArticle class name, which BaseFragment
            // receives to start the screen.
            if (state.param.CatalogType == ECatalogType.Universal) {
                Bundle bundle = new Bundle();
                bundle.putInt("TREE_ID_KEY", item.Id);
                bundle.putSerializable("catalogType", state.param.CatalogType);
                bundle.putString("title", item.Name);

                TMA_State.toBundle(tmaState, bundle);
                bundle.putString("fragmentClassKey", GenericArticle.class.getName());
                BaseFragment.startNewFragment(getContext(), bundle);
            } else {
                // Other catalog types take the tree id from the configured trees for the catalog
                // type, not from the user's fast-click setting.
                Integer treeId = appContext.getConfig().getTrees().getTreeId(state.param.CatalogType);
                BaseFragment.startNewFragment(getContext(), ArticleListController.createFragmentWrapper(appContext, item.Name, state.param.CatalogType, state.param.Type, item, treeId, tmaState));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both the container-bound wrapper and the module's loader are cancelled, because refresh
        // starts its work through both.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }


    /////////////////////////
    /// Inner Types
    ////////////////////////
    public static class State extends ControllerState {
        ModuleParam param;
        List<TreeNode> data;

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





    //////////////////////
    /// Methods
    /////////////////////
    public static Bundle getWrapperBundle(ModuleParam state) {
        // The starting bundle holds only the parameters, so the first refresh finds no data and
        // loads this level.
        State bundleState = new State();
        bundleState.param = state;
        return Controller.toBundle(bundleState, TreeNodeScreen.class);
    }








    //////////////////////
    /// Fragment
    /////////////////////
    public static class Fragment extends ControllerFragment<TreeNodeScreen> {

        @Override
        protected TreeNodeScreen createController(AppContext appContext, ViewGroup container, Bundle bundle) {
            return new TreeNodeScreen(appContext, container, F.defaultIfNull(bundle, getArguments()));
        }

        public static void start(Context context, ModuleParam state) {
            Bundle bundle = TreeNodeScreen.getWrapperBundle(state);
            // The fragment title is the name of the node being opened, taken from state.TreeNode.
            bundle.putString("title", TreeNode.getName(state.TreeNode));
            startNewFragment(context, bundle, Fragment.class);
        }
    }
}
