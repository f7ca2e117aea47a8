/*
 * Shows the external links as a grid and opens the picked link in the web viewer module. The
 * screen gets its loader from ExternalLinksModule, wraps it in a view-bound loader on refresh,
 * keeps the result in State.Data and hands it to ExternalLinksAdapter. It runs either inside
 * ExternalLinksActivity, which may pass an index to open after loading, or inside
 * ExternalLinksFragment as a dialog, which passes -1.
 */
package de.brilevia.modules.externalLinks.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.EAddOnTransferParameter;
import de.brilevia.enums.EKey;
import de.brilevia.modules.externalLinks.ExternalLinksModule;
import de.brilevia.modules.externalLinks.ui.adapter.ExternalLinksAdapter;
import de.brilevia.modules.webViewer.WebViewerModule;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.List;

public class ExternalLinksScreen extends Controller<ExternalLinksScreen.State> {

    /**
     * Data is neither written to nor read from the bundle, so a recreated screen starts with null
     * Data and refresh loads the list again.
     */
    public static class State extends ControllerState
    {
        List<CustomerUserModuleMainExternSystem> Data;

        @Override
        public void toBundle(Bundle bundle) {

        }

        @Override
        public void fromBundle(Bundle bundle) {

        }
    }

    GridView gridView;
    IDataLoader<Void, List<CustomerUserModuleMainExternSystem>> dataLoader;
    ExternalLinksAdapter adapter;

    /**
     * Index of the item to open right after the first load; -1 is the value passed when no index
     * was given.
     */
    int autoSelectIndex = -1;

    public ExternalLinksScreen(AppContext appContext, ViewGroup container, Bundle bundle, int autoSelectIndex) {
        super(appContext, container, bundle, State.class);
        this.autoSelectIndex = autoSelectIndex;
        init();
    }

    void init()
    {
        dataLoader = getDataLoader(state);

        // Puts the links layout into the container; the grid view lookup below depends on this
        // step coming first.
        ViewDataLoader.wrapContainer(R.layout.external_links, container);

        gridView = (GridView)container.findViewById(R.id.gridView);

        // Starts with no items; showData fills the adapter once data has been loaded.
        adapter = new ExternalLinksAdapter(this.getContext(), null);
        gridView.setAdapter(adapter);

        initEventListeners();
    }

    void initEventListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerUserModuleMainExternSystem item = adapter.getItem(position);
                onItemSelected(item);
            }
        });
    }

    IDataLoader<Void, List<CustomerUserModuleMainExternSystem>> getDataLoader(State state)
    {
        ExternalLinksModule module = appContext.getModule(ExternalLinksModule.class);
        return module.getDataLoader();
    }

    IDataLoader<Void, List<CustomerUserModuleMainExternSystem>> getUIDataLoader()
    {
        // A new container-bound wrapper is made on each load around the same module loader, which
        // is why onDestroy cancels through both the container and the loader.
        return new ViewDataLoader<>(appContext, container, dataLoader);
    }

    @Override
    public void refresh() {

        // Data already loaded by an earlier refresh is shown without loading again, and
        // auto-select then does not run a second time.
        if (state.Data != null)
            showData();
        else {
            getUIDataLoader().load(null, new LoaderCallback<List<CustomerUserModuleMainExternSystem>>() {
                @Override
                public void perform(F.AsyncResult<List<CustomerUserModuleMainExternSystem>> result) {

                    // Any load exception is reported first, but the result data is still stored
                    // and shown, so after a failed load Data holds whatever the result carries.
                    appContext.onException(result.Exception, getContext());

                    state.Data = result.Data;
                    showData();
                    autoSelectItem();
                }
            });
        }
    }

    void showData()
    {
        adapter.setItems(state.Data, true);
    }

    void autoSelectItem()
    {
        // The index goes to the adapter as is, including the default -1; a page opens only when
        // getItem yields a non-null item.
        CustomerUserModuleMainExternSystem item = adapter.getItem(autoSelectIndex);

        if (item != null)
            onItemSelected(item);
    }

    void onItemSelected(CustomerUserModuleMainExternSystem item) {

        // The transfer parameter key is converted to an integer, with 0 used when that gives null;
        // the matching EAddOnTransferParameter decides how formatExternalLink builds the address
        // from the homepage value, which is passed on together with the description.
        int hyperlinkTransferParam = F.defaultIfNull(F.toInteger(item.getKeyValue(EKey.TransferParameter)), 0);
        Object webArgs = WebViewerModule.getArgs(
                item.description,
                Utils.formatExternalLink(
                        EAddOnTransferParameter.fromId(hyperlinkTransferParam),
                        item.getKeyValue(EKey.URL_Homepage)));

        appContext.getModule(WebViewerModule.class).start(appContext, getContext(), webArgs);
    }

    @Override
    protected void onDestroy() {
        // Cancels work started through both the container-bound wrapper and the module loader
        // itself.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    /**
     * Builds the fragment arguments by serializing an empty State together with this screen class.
     */
    static Bundle getWrapperBundle()
    {
        Bundle bundle = new Bundle();
        State state = new State();
        toBundle(state, bundle, ExternalLinksScreen.class);
        return bundle;
    }


    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Info)
    public static class ExternalLinksActivity extends ControllerActivity<ExternalLinksScreen> {

        public static final String AUTO_SELECT_INDEX_KEY = "AUTO_SELECT_INDEX";

        @Override
        protected ExternalLinksScreen createController(AppContext app, ViewGroup container, Bundle instanceSate) {

            // Reads the optional auto-select index from the launch intent, giving -1 when the
            // extra is absent.
            int autoSelectIndex = getIntent().getIntExtra(AUTO_SELECT_INDEX_KEY, -1);

            return new ExternalLinksScreen(app, container, getBundle(instanceSate, getIntent()), autoSelectIndex);
        }

        public static void start(Context context)
        {
            show(context, ExternalLinksActivity.class, context.getString(R.string.textInfoTitle));
        }

    }

    public static class ExternalLinksFragment extends ControllerFragmentDialog<ExternalLinksScreen> {

        static ExternalLinksFragment newInstance()
        {
            ExternalLinksFragment fragment = new ExternalLinksFragment();
            fragment.setArguments(getWrapperBundle());
            return fragment;
        }

        @Override
        protected ExternalLinksScreen createController(AppContext app, ViewGroup container, Bundle instanceSate) {

            // The dialog variant passes -1, the same value the activity uses when no index was
            // sent.
            return new ExternalLinksScreen(app, container, getBundle(instanceSate), -1);
        }

        public static void show(FragmentManager fm)
        {
            ExternalLinksFragment.newInstance().show(fm, ExternalLinksFragment.class.getName());
        }

        @Override
        protected String getTitle() {
            return getString(R.string.textInfoTitle);
        }
    }
}
