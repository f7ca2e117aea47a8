/*
 * Shows a paged grid of vehicle types for a chosen manufacturer, model or search, narrows it by
 * year and fuel type, and hands a picked type on to other modules. Fragment.start builds the
 * arguments through getWrapperBundle. The constructor runs init, which wires the adapter, the two
 * filter controllers and scroll paging. refresh loads the first page through a ViewDataLoader
 * wrapper. Each loaded page is merged into state.Data by addData, and showData filters it through
 * prepareData before refilling the adapter and the filter options. State, which holds the params,
 * the merged list and the current page request, is written to a bundle, and the filter selections
 * are saved beside it.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.PagedList;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.DatModule;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.topGenArts.TopGenArtsModule;
import de.brilevia.modules.vehicleDetail.VehicleDetailModule;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.TypeAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.EurotaxCategories;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the type grid; menu actions on a type start service, repair-time, detail,
 * graphic, Eurotax or top-article modules.
 */
public class TypeScreen extends Controller<TypeScreen.State> {
    /**
     * Params and Data are handled by the base state; request is stored under its own key so the
     * page position is kept when the state is written to and read from a bundle.
     */
    public static class State extends Controller.ParcelableControllerState<ModuleParam, PagedList<CatalogType>> {
        static final String PAGE_REQUEST_KEY = "page_index";
        /**
         * Index and size of the current page; PageIndex is the last page merged or the one being
         * loaded.
         */
        public PagedRequest request;

        @Override
        public void fromBundle(Bundle data) {
            super.fromBundle(data);
            request = data.getParcelable(PAGE_REQUEST_KEY);
        }

        @Override
        public void toBundle(Bundle data) {
            super.toBundle(data);
            data.putParcelable(PAGE_REQUEST_KEY, request);
        }
    }

    /**
     * Items are replaced on every showData; loadNextPage also sets its loading and error states.
     */
    TypeAdapter adapter;

    FuelTypeFilter fuelTypeFilterController;
    YearsFilterController yearsFilterController;
    ScrollListPaging paging;
    /**
     * Raw loader from VehicleSelectionModule; refresh wraps it in a ViewDataLoader for the first
     * page, while loadNextPage calls it directly.
     */
    IDataLoader<PagedRequest, PagedList<CatalogType>> dataLoader;

    /**
     * Initial arguments start at page index 0 with 20 items per page.
     */
    public static Bundle getWrapperBundle(ModuleParam moduleParam) {
        State state = new State();
        state.Params = moduleParam;
        state.request = new PagedRequest(0, 20);
        return Controller.toBundle(state, TypeScreen.class);
    }

    public static class Fragment extends ControllerFragment<TypeScreen> {
        @Override
        protected TypeScreen createController(AppContext appContext, ViewGroup container, Bundle state) {
            return new TypeScreen(appContext, container, F.defaultIfNull(state, getArguments()));
        }

        /**
         * Title choice: without search kType data, the manufacturer name is used when article
         * params exist without an article number, otherwise the model name; with search data, the
         * search title. The history-title flag is set only for non-motorcycle catalogs opened
         * without search params.
         */
        public static void start(Context context, final ModuleParam moduleParam) {
            Bundle bundle = TypeScreen.getWrapperBundle(moduleParam);

            if (moduleParam.searchParams == null || moduleParam.searchParams.kTypeData == null) {
                if (moduleParam.articleParams != null && moduleParam.articleParams.artNr == null)
                    bundle.putString("title", moduleParam.kHer.getBEZ());
                else
                    bundle.putString("title", moduleParam.kMod.Bez);
            } else
                bundle.putString("title", moduleParam.searchParams.title);

            if (moduleParam.catalogType != ECatalogType.Motorcycle && moduleParam.searchParams == null)
                bundle.putBoolean("HISTORY_TITLE_REQUIRED", true);

            Fragment.startNewFragment(context, new Fragment(), bundle);
        }
    }

    /**
     * init reads state.Params, so the base constructor must have filled state from the bundle
     * first.
     */
    public TypeScreen(AppContext appContext, ViewGroup container, Bundle state) {
        super(appContext, container, state, State.class);
        init();
    }

    GridView gridView;

    /**
     * Order matters: the layout is wrapped first so findViewById finds the grid and filter
     * containers, and the adapter, filters and paging exist before initEventListeners registers on
     * them.
     */
    void init() {
        ViewDataLoader.wrapContainer(R.layout.vehicle_selection_type, container);

        dataLoader = VehicleSelectionModule.getInstance(this.appContext).getTypeDataLoader(state.Params);

        gridView = (GridView) container.findViewById(R.id.gridView);
        // The adapter starts with no items; the model, model-manufacturer and manufacturer
        // thumbnails are passed for display.
        this.adapter = new TypeAdapter(getContext(), null, this.state.Params.catalogType, KMod.getThumb(state.Params.kMod), KMod.getKherThumb(state.Params.kMod), KHer.getThumb(state.Params.kHer));
        gridView.setAdapter(this.adapter);

        // Both filter controllers are built from this.bundle, so selections saved in
        // onSaveInstanceState can come back on recreation.
        yearsFilterController = new YearsFilterController(appContext, (ViewGroup) container.findViewById(R.id.years_container), this.bundle);
        fuelTypeFilterController = new FuelTypeFilter(appContext, (ViewGroup) container.findViewById(R.id.quickReturnBottom), this.bundle);

        paging = new ScrollListPaging(appContext, gridView);

        showQuickReturn();
        initEventListeners();
    }

    /**
     * Filter changes only re-run showData over the pages already loaded, with no new request;
     * scroll paging and the adapter's retry both go through loadNextPage.
     */
    void initEventListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, final View selectedView, int position, long id) {
                final CatalogType selectedItem = adapter.getItem(position);
                onItemSelected(selectedItem);
            }
        });

        this.adapter.setMenuClick(new F.Function3<View, Integer, CatalogType, Boolean>() {
            @Override
            public Boolean perform(View view, Integer menuItemId, CatalogType catalogType) {
                return onMenuItemSelected(view, menuItemId, catalogType);
            }
        });

        this.yearsFilterController.setOnSelectedItemChanged(new F.Action<Integer>() {
            @Override
            public void perform(Integer item) {
                showData();
            }
        });

        this.fuelTypeFilterController.setOnSelectedItemChanged(new F.Action<String>() {
            @Override
            public void perform(String item) {
                showData();
            }
        });

        // The returned boolean tells the paging helper whether a page request was started.
        this.paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void param) {
                return loadNextPage();
            }
        });

        this.adapter.setOnRetryRequested(new F.Action<Void>() {
            @Override
            public void perform(Void param) {
                loadNextPage();
            }
        });
    }

    /**
     * Advances only when data exists and another page remains. Example: with PageCount 3 and
     * PageIndex 1, the index becomes 2 and that page is requested; at PageIndex 2 the test 3 < 3
     * fails and false is returned.
     */
    boolean loadNextPage() {
        if (state.Data != null && state.request.PageIndex + 1 < state.Data.PageCount) {
            state.request.PageIndex++;

            dataLoader.load(state.request, new LoaderCallback<PagedList<CatalogType>>() {
                @Override
                public void perform(F.AsyncResult<PagedList<CatalogType>> result) {
                    if (result.isSuccessful()) {
                        // A successful page is merged, the grid is redrawn with the current
                        // filters, and the loading state is cleared.
                        addData(result.Data);
                        showData();
                        adapter.setLoading(false);
                    } else {
                        adapter.setError(result.Exception);
                        // Rolling the index back makes the retry request the same page instead of
                        // skipping it.
                        state.request.PageIndex--;
                    }
                }
            }, new F.Function<PagedRequest, Boolean>() {
                @Override
                public Boolean perform(PagedRequest param) {
                    adapter.setLoading(true);
                    return true;
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Records history, extends the TMA state with the type and the selected year, raises
     * vehicleSelected, then starts the product group selector with arguments built from that
     * extended state.
     */
    void onItemSelected(final CatalogType selectedItem) {
        saveHistory(selectedItem);

        // add selected type to state
        TMA_State tmaState = this.state.Params.tmaState.addType(selectedItem, yearsFilterController.getSelectedYear());

        // call event and forward state to other modules
        appContext.getEvents().vehicleSelected(tmaState);
        // Arguments come from the extended tmaState, not from Params.tmaState, so the next module
        // sees the chosen type.
        final Object args = ProductGroupSelectorModule.getArgs(this.state.Params.catalogType, selectedItem, tmaState);

        appContext.<ProductGroupSelectorModule>getModule(ProductGroupSelectorModule.class).start(appContext, getContext(), args);
    }

    /**
     * ViewDataLoader bound to the container; used only for the first load in refresh.
     */
    IDataLoader<PagedRequest, PagedList<CatalogType>> getUiDataLoader() {
        return new ViewDataLoader<PagedRequest, PagedList<CatalogType>>(appContext, container, this.dataLoader);
    }

    @Override
    public void refresh() {
        if (state.Data != null) {
            showData();
        } else {
            getUiDataLoader().load(state.request, new LoaderCallback<PagedList<CatalogType>>() {
                @Override
                public void perform(F.AsyncResult<PagedList<CatalogType>> result) {
                    addData(result.Data);
                    showData(true);
                }
            });
        }
    }

    /**
     * The first result becomes state.Data itself; later pages are merged into its item list, so
     * the grid holds every page loaded so far.
     */
    void addData(PagedList<CatalogType> data) {
        if (state.Data != null) {
            // wenn neu empfangene daten hinzugefügt wurden, PageCount aktualisieren
            if (F.addAll(data.Data, state.Data.Data))
                state.Data.PageCount = data.PageCount;
        } else {
            state.Data = data;
        }
    }

    void showData() {
        showData(false);
    }

    /**
     * Filters the loaded items, then refreshes the adapter, empty view, filter options and paging;
     * callEvents is true only for the first load from refresh.
     */
    void showData(final boolean callEvents) {
        // Null when nothing has been loaded yet; with no filter set, prepareData passes it
        // straight on.
        List<CatalogType> objectsToShow = state.Data != null ? state.Data.Data : null;
        prepareData(objectsToShow, new F.Action<List<CatalogType>>() {
            @Override
            public void perform(List<CatalogType> result) {
                adapter.setItems(result, true);
                if (result == null || result.isEmpty()) {
                    // Shown when nothing is loaded or the filters leave no type.
                    Utils.setEmptyView(container, gridView, R.string.textCarNotAvailableInCountry);
                } else {
                    // Year options come from the filtered result and the current fuel type, while
                    // fuel options come from all loaded items and the selected year, so each
                    // filter is offered values that fit the other.
                    final Integer selectedYear = yearsFilterController.getSelectedYear();
                    final String fuelType = fuelTypeFilterController.getSelectedItem();
                    yearsFilterController.setYears(CatalogType.getYears(result, fuelType));
                    // ToDo: only show it, if year has been changed.
                    fuelTypeFilterController.setData(CatalogType.getFuelTypes(state.Data.Data, selectedYear));
                }
                // Paging is unlocked only while PageIndex is below PageCount; paging.check runs
                // afterwards in every case.
                if (state.Data != null && state.request.PageIndex < state.Data.PageCount)
                    paging.unLock();

                paging.check();

                if (callEvents)
                    callEvents();
                // While isFirstShownHint is set and the filtered result holds exactly one type,
                // that type is selected at once, so the user moves on without tapping it.
                if (TypeScreen.this.isFirstShownHint) {
                    if (result != null && result.size() == 1) {
                        TypeScreen.this.onItemSelected(result.get(0));
                    }
                }
            }
        });
    }

    /**
     * With neither filter set, onSuccess gets the data unchanged and at once. Otherwise year and
     * fuel type are packed into an ArrayKey for F.filterAsync with the predicate below, and
     * onSuccess receives result.Data.
     */
    void prepareData(List<CatalogType> data, final F.Action<List<CatalogType>> onSuccess) {
        final Integer year = this.yearsFilterController.getSelectedYear();
        final String fuelType = this.fuelTypeFilterController.getSelectedItem();

        if (year == null && fuelType == null)
            onSuccess.perform(data);
        else
            F.filterAsync(data, ArrayKey.create(year, fuelType), new F.Function2<CatalogType, ArrayKey, Boolean>() {
                @Override
                public Boolean perform(CatalogType type, ArrayKey key) {

                    final Integer year = (Integer) key.get(0);
                    final String fuelType = (String) key.get(1);
                    // A null year or empty fuel type lets every type pass that test; fuel is
                    // compared ignoring case. Example: key (2015, "diesel") keeps a type
                    // containing 2015 whose fuel type is "Diesel".
                    return (year == null || type.containsYear(year)) && (F.isNullOrEmpty(fuelType) || type.getFuelType().equalsIgnoreCase(fuelType));
                }
            }, new F.Action<F.AsyncResult<List<CatalogType>>>() {
                @Override
                public void perform(F.AsyncResult<List<CatalogType>> result) {
                    onSuccess.perform(result.Data);
                }
            });
    }

    /**
     * Fires one of three events. The keyword-search event fires when the screen was opened from a
     * search without article params and data is loaded; it reports MaxCount and the query.
     * Otherwise the graphic-search event fires for Pkw and Motorcycle catalogs and the
     * classic-search event for all other catalogs; both report the adapter count, meaning the
     * items shown after filtering.
     */
    private void callEvents() {

        if (state.Params.searchParams != null && state.Params.articleParams == null && state.Data != null) {
            appContext.getEvents().vehicleCarKeywordSearchCall(state.Params.tmaState, state.Data.MaxCount, state.Params.searchParams.query);

        } else if (state.Params.catalogType == ECatalogType.Pkw || state.Params.catalogType == ECatalogType.Motorcycle) {
            appContext.getEvents().carGraphicSearch(state.Params.tmaState, adapter.getCount());
        } else {
            appContext.getEvents().vehicleClassicSearch(state.Params.tmaState, adapter.getCount());
        }
    }

    /**
     * The top quick-return bar is shown unless both search and article params are present; the
     * bottom bar is always shown.
     */
    void showQuickReturn() {
        if (state.Params.searchParams == null || state.Params.articleParams == null) {
            container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);
        }
        container.findViewById(R.id.quickReturnBottom).setVisibility(View.VISIBLE);

        // Posted to the container so the bars are bound to the grid's scroll offset after layout;
        // the grid must implement QuickReturn.ScrollOffset for the cast to succeed.
        container.post(new Runnable() {
            @Override
            public void run() {
                QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
                QuickReturn.setOnBottom(container.findViewById(R.id.quickReturnBottom), (QuickReturn.ScrollOffset) gridView);
                gridView.invalidate();
            }
        });
    }

    /**
     * Maps a type's menu ids to module launches; returns true when handled and false for any other
     * id, letting the caller handle it.
     */
    boolean onMenuItemSelected(View anchorView, Integer menuItemId, CatalogType data) {

        if (menuItemId == R.id.action_details) {
            startTypeDetail(anchorView, data);
            return true;
        }

        if (menuItemId == R.id.action_servicedata) {
            startServicedata(data);
            return true;
        }

        if (menuItemId == R.id.action_repairtimes) {
            startRepairtimes(data);
            return true;
        }

        if (menuItemId == R.id.action_autodata) {
            startAutodata(data);
            return true;
        }

        if (menuItemId == R.id.action_graphical) {
            startGraphicalPartSearch(data);
            return true;
        }

        if (menuItemId == R.id.action_eurotax) {
            startEurotax(data);
            return true;
        }

        if (menuItemId == R.id.action_top_gen_arts) {
            startTopGenArts(anchorView, data);
            return true;
        }

        return false;
    }

    /**
     * Records history, then starts the module with the TMA state extended by the module marker and
     * the type.
     */
    private void startTopGenArts(View transitionView, CatalogType type) {
        saveHistory(type);
        TMA_State tmaState = this.state.Params.tmaState.addModule(TecCatModule.Top10GenericArticles, type);
        Object args = TopGenArtsModule.getArgs(tmaState, container, transitionView, state.Params.catalogType, type);
        appContext.getModule(TopGenArtsModule.class).start(appContext, getContext(), args);
    }

    /**
     * Unlike the other launchers, this records no history. Non-search types in a CatalogActivity
     * get a breadcrumb from createTypeDetailText; otherwise the type name is used.
     */
    private void startTypeDetail(View transitionView, CatalogType type) {
        appContext.getEvents().vehicleDetailsFormCall(state.Params.tmaState.addModule(TecCatModule.VehicleDetails, type));

        String title = type.getName();
        String breadcrump = !type.fromSearch() && getContext() instanceof CatalogActivity
                ? ((CatalogActivity) getContext()).createTypeDetailText(type, " ")
                : title;
        Object args = VehicleDetailModule.getArgs(container, transitionView, state.Params.catalogType, type, breadcrump, "");
        appContext.getModule(VehicleDetailModule.class).start(appContext, getContext(), args);
    }

    private void startAutodata(CatalogType type) {
        saveHistory(type);
        AutoDataModule module = AutoDataModule.get(this.appContext);
        Object args = AutoDataModule.getArgs(this.state.Params.catalogType, type.getTypeNr(), type.getName(), state.Params.tmaState.addModule(TecCatModule.ServiceData_AUTODATA, type));
        module.start(this.appContext, this.getContext(), args);
    }

    private void startServicedata(CatalogType type) {
        saveHistory(type);
        ServiceDataModule module = ServiceDataModule.get(this.appContext);
        Object args = ServiceDataModule.getArgs(type.getTypeNr(), type.getName(), state.Params.tmaState.addModule(TecCatModule.ServiceData_HAYNESPRO, type));
        module.start(this.appContext, this.getContext(), args);
    }

    private void startRepairtimes(CatalogType type) {
        saveHistory(type);
        RepairTimesModule module = RepairTimesModule.get(this.appContext);
        // Passes the type added with a null year, together with the repair-time sources found by
        // getAvailableRepairTimes.
        Object args = RepairTimesModule.getArgs(state.Params.catalogType, type.getTypeNr(), type.getName(), getAvailableRepairTimes(type), state.Params.tmaState.addType(type, null));
        module.start(this.appContext, this.getContext(), args);
    }

    private void startGraphicalPartSearch(CatalogType type) {
        saveHistory(type);
        Object args = DatModule.getArgs(this.state.Params.catalogType, type.getTypeNr(), state.Params.tmaState.addModule(TecCatModule.DAT, type));
        DatModule.get(appContext).start(appContext, getContext(), args);
    }

    /**
     * Opens the category chooser first; the Eurotax activity starts only after a category is
     * picked, with type, manufacturer and category ids plus the title as extras.
     */
    private void startEurotax(final CatalogType item) {
        saveHistory(item);
        final int ktyp_id = item.getTypeNr();
        final int kher_nr = item.getKherNR();

        final String title = getString(R.string.textEurotaxTitle) + " - " + item.getName();

        EurotaxCategories.show(getContext(), ktyp_id, getString(R.string.textDetailSelection), new Utils.Action<Long>() {
            @Override
            public void perform(Long cat_id) {
                Intent intent = new Intent(getContext(), EurotaxMainActivity.class);
                intent.putExtra("catalogType", state.Params.catalogType);
                intent.putExtra("title", title);
                intent.putExtra("KTYPNR", ktyp_id);
                intent.putExtra("KHERNR", kher_nr);
                intent.putExtra("CAR_ID", cat_id);

                appContext.getEvents().eurotax_GPI_ModuleCall(state.Params.tmaState.addModule(TecCatModule.EUROTAX, item), cat_id);
                // The same extended TMA state sent with the event is also put on the intent for
                // the new activity.
                TMA_State.toIntent(state.Params.tmaState.addModule(TecCatModule.EUROTAX, item), intent);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds source codes from the type's flags: 2 when AwDoc repair times exist, 1 when AutoData
     * repair times exist. Example: both flags true gives [2, 1]; neither gives an empty list.
     */
    private List<Integer> getAvailableRepairTimes(CatalogType type) {
        List<Integer> vals = new ArrayList<>();
        if (F.defaultIfNull(type.getKTypData().HasAwDocRepairTimes, false))
            vals.add(2);
        if (F.defaultIfNull(type.getKTypData().HasAutoDataRepairTimes, false))
            vals.add(1);

        return vals;
    }

    /**
     * Runs only when hosted in a CatalogActivity. The type is set on the result of copy() instead
     * of on Params.tmaState, and is set only when catType is a CatalogType.
     */
    void saveHistory(CatType catType) {
        if (getContext() instanceof CatalogActivity) {
            TMA_State nextState = this.state.Params.tmaState.copy();
            if (catType instanceof CatalogType) {
                nextState.type = (CatalogType) catType;
            }
            ((CatalogActivity) getContext()).saveListHistory(nextState, catType, this.state.Params.catalogType);
        }
    }

    /**
     * Year and fuel selections are written into the same outState as the screen's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Controller.toBundle(yearsFilterController, outState);
        Controller.toBundle(fuelTypeFilterController, outState);
    }

    @Override
    protected void onDestroy() {
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
        Controller.destroy(yearsFilterController);
        Controller.destroy(fuelTypeFilterController);
    }

}
