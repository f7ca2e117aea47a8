/*
 * Runs the search screen: a query field with suggestions, voice input, a barcode scanner and one
 * checkbox per search context, all writing into the shared state.Param. Every input path ends in
 * startSearch. startSearch snapshots state.Param into searchParam and starts a loader. showData
 * then either opens the result screen or shows a not-found message. Two-dimensional barcodes take
 * a separate route: startQRSearch asks for a scan action, and processQrScanAction turns it into a
 * search or an external view. The checkbox listeners, clearSelection and setSearchContext all
 * depend on each checkbox's tag holding its context. A null tag marks a change the listener must
 * ignore.
 */
package de.brilevia.modules.search.ui;

import android.Manifest;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.CaptureActivity;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.custom.searchview.suggestion.SearchSuggestionProvider;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.EAddOnVehicleLookupType;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EModule;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.repository.data.QrScanAction;
import de.brilevia.modules.search.repository.data.SearchItem;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Permissions;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchScreen extends Controller<SearchScreen.State> {

    /**
     * Request code passed to startPermissionRequestFlow for the camera permission, and matched
     * again in onRequestPermissionsResult before the scanner opens.
     */
    static final int MY_CAMERA_REQUEST = 11;

    SearchView searchView;
    VoiceSearch voiceSearch;
    SearchSuggestionProvider provider;
    /**
     * Filled once in init from user config and rights, and read by refresh, setSearchContexts and
     * the voice response.
     */
    List<ESearchContext> availableSearchContexts;

    IDataLoader<Void, List<SearchItem>> dataLoader;
    /**
     * Copy of state.Param taken when a search starts, so the result shown matches the search that
     * ran even if the field was edited meanwhile.
     */
    ModuleParam searchParam;

    public SearchScreen(AppContext context, ViewGroup root, Bundle bundle) {
        super(context, root, bundle, SearchScreen.State.class);
        // A bundle without parameters yields a null Param; the default from SearchModule keeps
        // every later state.Param access non-null.
        if (state.Param == null)
            state.Param = (ModuleParam) SearchModule.getArgs(null);

        init();
    }

    /**
     * Clicking anywhere on a context row checks its box, which runs onCheckedChangeListener for
     * that row.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            checkbox.setChecked(true);
        }
    };

    /**
     * Keeps exactly one context checked. Unchecking the current box re-checks it. Checking another
     * box first unchecks the old one silently through clearSelection.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ESearchContext searchContext = (ESearchContext) buttonView.getTag();
            // clearSelection sets the tag to null while it unchecks a box, so these calls end
            // here.
            if (searchContext == null)
                return;
            if (state.Param.SearchContext == searchContext) {
                if (!isChecked) {
                    buttonView.setChecked(true);
                }
            } else {
                clearSelection();
            }
            // set the current searchContext
            state.Param.SearchContext = searchContext;
            // The chosen context is stored in the app config as well as in the screen state, then
            // the explanation text is rebuilt to match.
            appContext.getConfig()
                    .getAppConfig()
                    .setSearchContext(searchContext, getContext());
            setDescription();
        }
    };

    void init() {
        ViewDataLoader.wrapContainer(R.layout.search, container);

        // The SearchView gets the searchable info of the hosting activity's component, when the
        // search service is available.
        searchView = (SearchView) container.findViewById(R.id.catalogSearchview);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        provider = new SearchSuggestionProvider(appContext.getContext());

        // The voice button is always shown, while the barcode button needs both a camera and the
        // client setting.
        F.setViewVisibility(container.findViewById(R.id.speechSearch), true);
        voiceSearch = new VoiceSearch(getContext());
        F.setViewVisibility(container.findViewById(R.id.barcodeScanner),
                Utils.hasCameraAvailable(getContext()) &&
                        appContext.getConfig().getClientConfig().getBarcodeEnabled());

        availableSearchContexts = getAvailableSearchContexts();

        // Both calls keep the field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        initEventListeners();
    }

    void initEventListeners() {
        searchView.findViewById(R.id.search_mag_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            // Returning true consumes the highlight event, so the SearchView does nothing of its
            // own when a suggestion is merely selected.
            public boolean onSuggestionSelect(int position) {
                return true;
            }

            // The tapped suggestion row is turned into text, placed in the field and searched at
            // once. Returning true stops the SearchView's own handling.
            public boolean onSuggestionClick(int position) {
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                if (cursor.moveToPosition(position)) {
                    CharSequence suggestion = searchView.getSuggestionsAdapter().convertToString(cursor);
                    if (suggestion != null) {
                        setQuery(suggestion.toString());
                        startSearch();
                    }
                }
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setQuery(query);
                startSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                state.Param.Query = newText;
                return false;
            }
        });
        container.findViewById(R.id.speechSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                voiceSearch.start(appContext, getContext());
            }
        });
        // Launching through the controller lets the recognizer's result come back to this
        // controller's onActivityResult, which forwards it to voiceSearch.
        voiceSearch.setOnStartIntent(new F.Function2<Intent, Integer, Boolean>() {
            @Override
            public Boolean perform(Intent intent, Integer code) {
                startActivityForResult(intent, code);
                return true;
            }
        });
        voiceSearch.setOnResponse(new F.Action<ModuleParam>() {
            @Override
            public void perform(ModuleParam param) {
                hideSoftKeyboard();
                ESearchContext searchContext = null, currsearchContext;
                setQuery(param.Query);

                // A spoken context counts only if this user has it available; otherwise the
                // current context stays selected.
                if (availableSearchContexts != null)
                    for (ESearchContext sl : availableSearchContexts)
                        if (sl == param.SearchContext)
                            searchContext = param.SearchContext;

                currsearchContext = state.Param.SearchContext;
                param.SearchContext = currsearchContext;

                if (searchContext != null) {
                    setSearchContext(searchContext);
                    param.SearchContext = searchContext;
                }

                // Speaking only a context keyword leaves the query empty, so the context switches
                // but no search starts.
                if (!TextUtils.isEmpty(param.Query))
                    startSearch();

            }
        });


        container.findViewById(R.id.barcodeScanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens directly only when startPermissionRequestFlow returns false.
                // Otherwise onRequestPermissionsResult opens it once the camera permission is
                // granted.
                if (!startPermissionRequestFlow(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST))
                    startScanner();
            }
        });
    }

    IDataLoader<Void, List<SearchItem>> getDataLoader(final State state) {
        // The previous search loader goes to DataLoader.cancel before a new one is built from the
        // current parameters.
        DataLoader.cancel(dataLoader);
        return SearchModule.getInstance(appContext)
                .getSearchDataLoader(state.Param);
    }

    IDataLoader<Void, List<SearchItem>> getUIDataLoader() {
        // Wraps the current dataLoader, so getDataLoader must have been assigned to dataLoader
        // first, as startSearch does.
        return new ViewDataLoader<Void, List<SearchItem>>(appContext, container, dataLoader);
    }

    IDataLoader<Void, QrScanAction> qrScanActionIDataLoader;

    IDataLoader<Void, QrScanAction> getQRActionDataLoader(final State state) {
        // Same pattern as getDataLoader, for the QR action lookup.
        DataLoader.cancel(qrScanActionIDataLoader);
        return SearchModule.getInstance(appContext)
                .getQrScanActionDataLoader(state.Param);
    }

    IDataLoader<Void, QrScanAction> getUIQRActionDataLoader() {
        return new ViewDataLoader<Void, QrScanAction>(appContext, container, qrScanActionIDataLoader);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST)
            if (Permissions.granted(permissions, grantResults))
                startScanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to voiceSearch first, which ignores request codes other than its
        // own.
        if (voiceSearch != null) {
            voiceSearch.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == BaseActivity.BARCODE_REQUEST) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                // Two-dimensional formats (Aztec, Data Matrix, MaxiCode, QR) go to the QR action
                // lookup. Any other format is treated as a plain query.
                if (format.equalsIgnoreCase(BarcodeFormat.AZTEC.name()) ||
                        format.equalsIgnoreCase(BarcodeFormat.DATA_MATRIX.name()) ||
                        format.equalsIgnoreCase(BarcodeFormat.MAXICODE.name()) ||
                        format.equalsIgnoreCase(BarcodeFormat.QR_CODE.name())
                        ) {
                    setQuery(contents);
                    startQRSearch();
                } else {
                    setQuery(contents);
                    // A one-dimensional code only fills the field, unless the client config turns
                    // on auto search.
                    if (appContext.getConfig().getClientConfig().getBarcodeAutoSearch())
                        startSearch();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void startScanner() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // The scan action matches the SCAN_RESULT and SCAN_RESULT_FORMAT extras read back in
        // onActivityResult.
        intent.setAction("com.google.zxing.client.android.SCAN");
        startActivityForResult(intent, BaseActivity.BARCODE_REQUEST);
    }

    @Override
    public void refresh() {
        // Pushes the saved state back into the views. A parameter marked ExternalSearch starts the
        // search straight away.
        hideSoftKeyboard();
        setQuery(state.Param.Query);
        setSearchContexts(availableSearchContexts);
        setSearchContext(state.Param.SearchContext);
        setDescription();
        if (state.Param.ExternalSearch)
            startSearch();
    }

    void setQuery(String query) {
        state.Param.Query = query;
        searchView.setQuery(query, false);
    }

    void setSearchContexts(final List<ESearchContext> searchContexts) {

        // A missing or unavailable context falls back to the first available one. That is Vehicle
        // when the vehicle module is on, else Article, which getAvailableSearchContexts always
        // adds, so get(0) has an element.
        if (state.Param.SearchContext == null || !availableSearchContexts.contains(state.Param.SearchContext)) {
            state.Param.SearchContext = availableSearchContexts.get(0);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        String description;
        for (ESearchContext searchContext : searchContexts) {
            description = null;
            // Contexts outside these four cases get a null description.
            switch (searchContext) {
                case Article:
                    description = getString(R.string.textArticleSearchDomain);
                    break;
                case Vehicle:
                    description = getString(R.string.textVehicleSearchDomain);
                    break;
                case Bikes:
                    description = getString(R.string.textMotorcycle);
                    break;
                case UniversalArticle:
                    description = getString(R.string.textUniversalPartSearchDomain);
                    break;
            }
            addSearchContext(inflater, searchContext, description);
        }
    }

    void addSearchContext(LayoutInflater inflater, ESearchContext searchContext, String description) {
        ViewGroup container_searchContext = (ViewGroup) container.findViewById(R.id.container);
        // A separator is added before every row but the first; three contexts give row, separator,
        // row, separator, row.
        if (container_searchContext.getChildCount() > 0)
            inflater.inflate(R.layout.item_underline, container_searchContext);

        View view = inflater.inflate(R.layout.search_context_item, container_searchContext, false);
        container_searchContext.addView(view);

        ((TextView) view.findViewById(R.id.text)).setText(description);

        view.setOnClickListener(onClickListener);

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setTag(searchContext);
        // The box is checked before the listener is attached, so building the rows does not fire
        // onCheckedChangeListener.
        checkbox.setChecked(state.Param.SearchContext == searchContext);

        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    void clearSelection() {
        if (state.Param.SearchContext == null)
            return;
        // Works because each checkbox's tag is its context, as set in addSearchContext.
        CheckBox checkbox = (CheckBox) container.findViewWithTag(state.Param.SearchContext);
        boolean checked = checkbox != null && checkbox.isChecked();
        if (checked) {
            // setting null to ignore onCheckChanged
            checkbox.setTag(null);
            checkbox.setChecked(false);
            checkbox.setTag(state.Param.SearchContext);
        }
    }

    void setSearchContext(ESearchContext searchContext) {
        // The old box is unchecked silently first, and the state is updated before the boxes
        // change; the listeners fired by setChecked compare against it.
        clearSelection();
        state.Param.SearchContext = searchContext;

        ViewGroup container_searchContext = (ViewGroup) container.findViewById(R.id.container);
        for (int i = 0; i < container_searchContext.getChildCount(); i++) {
            // Children without a checkbox are skipped, so separators do no harm.
            CheckBox checkbox = (CheckBox) container_searchContext.getChildAt(i).findViewById(R.id.checkbox);
            if (checkbox != null) {
                checkbox.setChecked(((ESearchContext) checkbox.getTag()) == searchContext);
            }
        }
    }

    void setDescription() {
        String description = "";
        String hint = "";
        // Only Vehicle and Bikes set a hint. For the other contexts the hint text is cleared to
        // empty.
        if (state.Param.SearchContext != null)
            switch (state.Param.SearchContext) {
                case Article:
                    // The article explanation joins five strings with single spaces.
                    description = String.format("%s %s %s %s %s",
                            getString(R.string.textArticleSearchExplanation),
                            getString(R.string.textArtikelSuche),
                            getString(R.string.textGebrNrSuche),
                            getString(R.string.textErsatzArtSuche),
                            getString(R.string.textOEArtSuche));
                    break;
                case UniversalArticle:
                    description = getString(R.string.textUniversalSearchHint);
                    break;
                case Vehicle:
                    description = getVehicleDescription();
                    hint = getString(R.string.textVehicleSearchHint);
                    break;
                case Bikes:
                    description = getVehicleDescription();
                    hint = getString(R.string.textMotorcycleSearchExplanation);
                    break;
            }

        ((TextView) container.findViewById(R.id.description)).setText(description);
        ((TextView) container.findViewById(R.id.hint)).setText(hint);
    }

    String getVehicleDescription() {
        String explanation = getString(R.string.textVehicleSearchExplanation);
        // The user's ref id picks at most one extra sentence for the national key-number or plate
        // lookup. Both Swiss codes share one text, and an unmatched id leaves the base
        // explanation.
        String catalog = TeccatApp.getConfig().getUserConfig().getRefId();

        if (EAddOnVehicleLookupType.KeyNo_Germany.getStringCode().equals(catalog)) {
            explanation = String.format("%s %s", explanation, getString(R.string.textKBASuche));
        } else if (EAddOnVehicleLookupType.RegNo_Netherlands.getStringCode().equals(catalog)) {
            explanation = String.format("%s %s", explanation, getString(R.string.textDutchNumberPlateSearch));
        } else if (EAddOnVehicleLookupType.KeyNo_Austria.getStringCode().equals(catalog)) {
            explanation = String.format("%s %s", explanation, getString(R.string.textNationalcodeSuche));
        } else if (EAddOnVehicleLookupType.KeyNo_Swiss.getStringCode().equals(catalog)
                || EAddOnVehicleLookupType.KeyNo_Swiss_NKW.getStringCode().equals(catalog)) {
            explanation = String.format("%s %s", explanation, getString(R.string.textTypscheinSuche));
        }

        return explanation;
    }

    void startQRSearch() {
        // The loader is stored in the field before wrapping, because getUIQRActionDataLoader reads
        // that field.
        qrScanActionIDataLoader = getQRActionDataLoader(state);
        getUIQRActionDataLoader()
                .load(null, new LoaderCallback<QrScanAction>() {
                    @Override
                    public void perform(F.AsyncResult<QrScanAction> result) {
                        // Any exception is reported first; a null Data then makes
                        // processQrScanAction return without action.
                        appContext.onException(result.Exception, getContext());
                        processQrScanAction(result.Data);
                    }
                });
    }

    void processQrScanAction(QrScanAction qrScanAction) {
        if (qrScanAction == null)
            return;

        // Action 3 searches the scanned query as an article and action 2 as a vehicle. Action 1
        // opens the query as a URI, and other values do nothing.
        if (qrScanAction.Action == 3) {
            startSearch(qrScanAction.Query, ESearchContext.Article);
            startSearch();
        } else if (qrScanAction.Action == 2) {
            startSearch(qrScanAction.Query, ESearchContext.Vehicle);
            startSearch();
        } else if (qrScanAction.Action == 1) {

            Intent _intent = new Intent(Intent.ACTION_VIEW);
            _intent.setData(Uri.parse(qrScanAction.Query));

            // If no app handles the URI the screen stays open. Otherwise the host activity
            // finishes with no transition animation.
            try {
                getContext().startActivity(_intent);
            } catch (ActivityNotFoundException e) {
                return;
            }
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        }
    }

    void startSearch(String query, ESearchContext searchContext) {
        setQuery(query);
        setSearchContext(searchContext);
        startSearch();
    }

    void startSearch() {
        hideSoftKeyboard();
        // Needs at least three characters and a context: "ab" returns here, "abc" goes on.
        if (F.isNullOrEmpty(state.Param.Query) || state.Param.Query.length() < 3 || state.Param.SearchContext == null)
            return;

        // The copy is taken before loading, so showData reports the parameters that were searched.
        searchParam = (ModuleParam) state.Param.copy();
        dataLoader = getDataLoader(state);
        getUIDataLoader()
                .load(null, new LoaderCallback<List<SearchItem>>() {
                    @Override
                    public void perform(F.AsyncResult<List<SearchItem>> result) {
                        appContext.onException(result.Exception, getContext());
                        showData(result);
                    }
                });
    }

    void showData(F.AsyncResult<List<SearchItem>> result) {

        // The query is the one captured when the search started, so it is the one added to the
        // suggestions and shown in the message.
        final String query = searchParam.Query;
        // Only a non-empty result adds the query to the suggestions and opens the result screen
        // with its own copy of the parameters. An empty result without an exception shows "nothing
        // found" with the query on a new line.
        if (F.count(result.Data) > 0) {
            provider.addSuggestion(query);
            SearchResultScreen.Activity.start(appContext, getContext(), searchParam.copy(), result.Data);
        } else if (result.Exception == null) { // no exception
            ViewDataLoader.showMessage(container, String.format("%s\r\n\"%s\"", getString(R.string.textNichtsGefunden), query));
        }
    }

    List<ESearchContext> getAvailableSearchContexts() {
        // The order is Vehicle, then Bikes, then Article, then UniversalArticle. Bikes needs both
        // the vehicle module and motorcycle catalog rights, and UniversalArticle needs a module
        // value of exactly 1.
        List<ESearchContext> list = new ArrayList<ESearchContext>(4);
        if (appContext.getConfig().getUserConfig().hasModule(EModule.ShowVehicleSearch)) {
            list.add(ESearchContext.Vehicle);

            if (appContext.getRights().accessCatalog(ECatalogType.Motorcycle))
                list.add(ESearchContext.Bikes);
        }

        list.add(ESearchContext.Article);

        if(appContext.getConfig().getUserConfig().getModules(EModule.PremiumSearchUniversal) == 1)
            list.add(ESearchContext.UniversalArticle);

        return list;
    }

    @Override
    protected void onDestroy() {
        // Cancels the container's view loaders and both data loaders, so no callback updates this
        // screen after it is gone.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
        DataLoader.cancel(qrScanActionIDataLoader);
    }

    public static class Fragment extends ControllerFragment<SearchScreen> {
        @Override
        protected SearchScreen createController(AppContext appContext, ViewGroup root, Bundle bundle) {
            return new SearchScreen(appContext, root, F.defaultIfNull(bundle, getArguments()));
        }

        public static void start(Context context,
                                 ModuleParam moduleParam,
                                 View anchorView) {
            Bundle args = SearchScreen.getWrapperBundle(moduleParam);
            // Shown in a 500 by 450 popover anchored to anchorView.
            showInPopover(context, getFragmentManager(context), 500, 450, anchorView, args);
        }

        static void showInPopover(Context context,
                                  FragmentManager fragmentManager,
                                  int width,
                                  int height,
                                  View anchorView,
                                  Bundle args) {
            Fragment fragment = new Fragment();
            fragment.setArguments(args);

            Popover.getInstance(context, fragmentManager, width, height)
                    .show(fragment,
                            context,
                            (ViewGroup) ((android.app.Activity) context).findViewById(android.R.id.content),
                            anchorView,
                            1);
        }
    }

    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Search)
    public static class Activity extends ControllerActivity<SearchScreen> {
        @Override
        protected SearchScreen createController(AppContext appContext, ViewGroup root, Bundle bundle) {
            return new SearchScreen(appContext, root, getBundle(bundle, getIntent()));
        }

        public static void start(Context context, ModuleParam moduleParam) {
            Bundle args = SearchScreen.getWrapperBundle(moduleParam);
            show(context, Activity.class, args, moduleParam.ExternalSearch);
        }

        /**
         * Returns false, hiding the host's own search entry on a screen that is itself the search.
         */
        @Override
        protected boolean showSearch() {
            return false;
        }

    }

    /**
     * The module parameters are saved and restored as one parcelable under the "PARAMS" key.
     */
    public static class State extends ControllerState {
        ModuleParam Param;


        @Override
        public void fromBundle(Bundle bundle) {
            Param = (ModuleParam) bundle.getParcelable("PARAMS");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", Param);
        }
    }

    /**
     * Builds the bundle the Fragment and Activity start methods pass on, so the constructor's
     * state holds these parameters.
     */
    public static Bundle getWrapperBundle(ModuleParam moduleParams) {
        State state = new State();
        state.Param = moduleParams;
        return toBundle(state, SearchScreen.class);
    }

}
