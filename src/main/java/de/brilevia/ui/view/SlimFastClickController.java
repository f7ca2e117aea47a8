/*
 * Shows a row of fast-click items loaded by FastClickIconLoader for the state's car type and
 * catalog type, and caches the list in state.Data so later refreshes skip the load. A tap stores
 * the chosen node in state.TreeNode and calls an optional listener; showData highlights that node.
 * createFromBundleOrState prefers restoring from a saved bundle under the given key and falls back
 * to the passed TecCatState when there is no bundle or restoring throws. onDestroy cancels the
 * loader and drops the listener.
 */
package de.brilevia.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.adapter.SlimFastClickItemAdapter;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.loaders.FastClickIconLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.List;

public class SlimFastClickController extends StatelessController {
    public static class SlimFastClickState extends TecCatState {
        /**
         * Null until loaded; once set, refresh shows it without loading again.
         */
        List<TreeNode_V2> Data;
    }

    public static SlimFastClickController createFromBundleOrState(AppContext appContext, ViewGroup container, Bundle savedInstanceState, String key, TecCatState state) {
        SlimFastClickController ret = null;

        // Any exception while restoring leads to the fallback below instead of a failure.
        try {
            if (savedInstanceState != null) {
                ret = new SlimFastClickController(appContext, container, savedInstanceState, key);
            }
        } catch (Exception e) {
            ret = null;
        }


        if (ret == null) {
            ret = new SlimFastClickController(appContext, container, state);
        }

        return ret;
    }

    public SlimFastClickController(AppContext appContext, ViewGroup container, Bundle savedInstanceState, String key) {
        this(appContext, container, TecCatState.fromBundle(savedInstanceState, key, SlimFastClickState.class, appContext));
    }

    public SlimFastClickController(AppContext appContext, ViewGroup container, TecCatState state) {
        // The passed state is turned into a SlimFastClickState by TecCatState.copy.
        this(appContext, container, TecCatState.copy(state, SlimFastClickState.class));
    }

    private SlimFastClickController(AppContext appContext, ViewGroup container, SlimFastClickState state) {
        super(appContext, container);

        this.state = state;

        init();
    }

    SlimFastClickState state;

    IDataLoader<Void, List<TreeNode_V2>> dataLoader;

    public void setOnItemSelected(F.Action<TreeNode_V2> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    F.Action<TreeNode_V2> onItemSelected;

    SlimFastClickItemAdapter adapter;

    LinearLayout viewContainer;


    void init() {
        // The loader is built from the state's type and catalog type at this point; changes to
        // them later do not reach it.
        dataLoader = getDataLoader();

        LayoutInflater.from(getContext()).inflate(R.layout.slim_fast_click_controller, container, true);

        // The adapter is not attached to a list view; showData creates its item views by hand.
        adapter = new SlimFastClickItemAdapter(getContext(), null);

        viewContainer = (LinearLayout) this.container.findViewById(R.id.viewContainer);

        initEventHandlers();
    }

    void initEventHandlers() {
        adapter.setOnItemClick(new F.Action<TreeNode_V2>() {
            @Override
            public void perform(TreeNode_V2 node) {
                // The node is stored before the listener runs, so showData can highlight it later.
                state.TreeNode = TreeNode.fromTreeNodeV2(node);
                if (onItemSelected != null) {
                    onItemSelected.perform(node);
                }
            }
        });
    }

    IDataLoader<Void, List<TreeNode_V2>> getDataLoader() {
        // Without a car type a null type number goes to the loader.
        Integer type = this.state.Type != null ? state.Type.getTypeNr() : null;

        return new FastClickIconLoader(type, state.CatalogType, 0);
    }

    @Override
    public void refresh() {
        if (state.Data != null) {
            showData();
        } else {
            dataLoader.load(null, new LoaderCallback<List<TreeNode_V2>>() {
                @Override
                public void perform(final F.AsyncResult<List<TreeNode_V2>> res) {
                    // Any exception is passed to appContext first; Data is then set even when
                    // null, and a null result makes the next refresh load again.
                    appContext.onException(res.Exception, getContext());
                    state.Data = res.Data;
                    showData();
                }

            }, new F.Action<Void>() {
                @Override
                public void perform(Void arg) {
                }


            });
        }
    }

    void showData() {
        adapter.setItems(state.Data, true);
        // rebuild the item views only when their number changed
        if (viewContainer.getChildCount() != adapter.getCount()) {
            viewContainer.removeAllViews();

            for (int i = 0; i < adapter.getCount(); i++) {
                viewContainer.addView(adapter.getView(i, null, viewContainer));
            }
        }


        // Highlighting comes after any rebuild so new views get it too.
        adapter.highlightView(state.TreeNode, viewContainer);
    }

    @Override
    protected void onDestroy() {
        DataLoader.cancel(dataLoader);
        // The listener is dropped so a destroyed controller no longer calls out.
        onItemSelected = null;
    }


    @Override
    public void onSaveInstanceState(Bundle args) {
        TecCatState.toBundle(args, state, appContext, false);
    }
}
