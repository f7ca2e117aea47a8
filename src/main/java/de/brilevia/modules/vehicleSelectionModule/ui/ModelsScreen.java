/*
 * Shows the models (KMod) of the chosen manufacturer in a grid, filterable by chassis and year,
 * and opens the type screen for the tapped model. init inflates a layout with both filter
 * containers, but creates a chassis filter only for Pkw catalogs, so every use of
 * chassisFilterController checks it for null. refresh loads the list once into state.Data, and
 * each filter change re-runs showData. showData filters asynchronously, recomputes each filter's
 * options from the full data and the other filter's selection, and fires the search event only
 * after a load. The nested Fragment's start builds the arguments and the title.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.ModelAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class ModelsScreen extends Controller<ModelsScreen.State>
{
    /**
     * Source of the model list, built from state.Params; cancelled in onDestroy.
     */
    IDataLoader<Void, List<KMod>> dataloader;
    ModelAdapter adapter;
    GridView gridView;

    /**
     * Null for every catalog except Pkw.
     */
    ChassisFilterController chassisFilterController;
    YearsFilterController yearsFilterController;
    /**
     * Same purpose as in the manufacturer screen: it lets prepareData drop async filter results
     * made stale by a later call.
     */
    int prepareRequest;


    public ModelsScreen(AppContext appContext, ViewGroup container, Bundle state)
    {
        super(appContext, container, state, State.class);

        init();
    }

    void init()
    {
        ViewDataLoader.wrapContainer(R.layout.vehicle_selection_chassis_year_filter, container);
        // Non-Pkw catalogs get a shorter quick-return bar sized for the year filter alone, and the
        // chassis container is hidden.
        if (state.Params.catalogType != ECatalogType.Pkw)
        {
            Utils.setHeight(container.findViewById(R.id.quickReturn), (int) getContext().getResources().getDimension(R.dimen.qreturn_years_only_height));
            container.findViewById(R.id.chassis_container).setVisibility(View.GONE);

        }

        dataloader = VehicleSelectionModule.getInstance(appContext).getModelDataLoader(state.Params);


        gridView = (GridView) container.findViewById(R.id.gridView);
        // The adapter shows the manufacturer's thumbnail and adapts to tablet configuration.
        adapter = new ModelAdapter(getContext(), null, KHer.getThumb(state.Params.kHer), state.Params.catalogType, appContext.getConfig().isTablet());

        gridView.setAdapter(adapter);

        // Created only for Pkw, mirroring the hidden chassis container above. bundle is the state
        // the filters restore from.
        if (state.Params.catalogType == ECatalogType.Pkw)
            chassisFilterController = new ChassisFilterController(appContext, (ViewGroup) container.findViewById(R.id.chassis_container), bundle);

        // The year filter exists for every catalog, so it is used below without null checks.
        yearsFilterController = new YearsFilterController(appContext, (ViewGroup) container.findViewById(R.id.years_container), bundle);
        showQuickReturn();
        initEventListeners();
    }

    void initEventListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ModelsScreen.this.onItemSelected(adapter.getItem(position));
            }
        });

        if (chassisFilterController != null)
        {
            chassisFilterController.setOnSelectedItemChanged(new F.Action<Integer>()
            {
                @Override
                public void perform(Integer chassis)
                {
                    showData();
                }
            });
        }

        yearsFilterController.setOnSelectedItemChanged(new F.Action<Integer>()
        {
            @Override
            public void perform(Integer year)
            {
                showData();
            }
        });
    }

    void onItemSelected(KMod mod)
    {
        ModuleParam moduleParam = state.Params.copy();
        moduleParam.kMod = mod;

        // Changes the catalog for Lcv models before the next screen is opened.
        moduleParam.catalogType = changeCatalog(moduleParam.catalogType, moduleParam.kMod);

        // When no chassis filter exists, the chassis recorded in tmaState is null.
        Integer chassis = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
        moduleParam.tmaState = moduleParam.tmaState.addModel(mod, chassis, yearsFilterController.getSelectedYear());

        // Every model leads to the type screen, whatever the catalog.
        TypeScreen.Fragment.start(getContext(), moduleParam);
    }

    ECatalogType changeCatalog(ECatalogType catalogType, KMod mod)
    {
        if (catalogType == ECatalogType.Lcv)
        {
            // Example: an Lcv model with FzgTyp 1 continues as Pkw, and one with FzgTyp 2
            // continues as Nkw.
            return mod.FzgTyp.shortValue() == 1 ? ECatalogType.Pkw : ECatalogType.Nkw;
        }
        else
        {
            // change not necessary
            return catalogType;
        }

    }

    IDataLoader<Void, List<KMod>> getUiDataLoader()
    {
        return new ViewDataLoader<>(appContext, container, dataloader);
    }

    @Override
    public void refresh()
    {
        // Data restored from saved state is shown again without reloading.
        if (state.Data != null)
        {
            showData();
        }
        else
        {
            getUiDataLoader().load(
                    null,
                    new LoaderCallback<List<KMod>>()
                    {
                        @Override
                        public void perform(F.AsyncResult<List<KMod>> result)
                        {
                            state.Data = result.Data;
                            // Passing true makes showData fire the search event once after
                            // loading, not on later filter changes.
                            showData(true);
                        }
                    }
            );
        }
    }

    void showData()
    {
        showData(false);
    }

    void showData(final boolean fromLoader)
    {
        prepareData(new F.Action<List<KMod>>()
        {
            @Override
            public void perform(List<KMod> items)
            {
                // check for data
                if (items != null && !items.isEmpty())
                {
                    // Each filter's options are computed from the full state.Data restricted by
                    // the other filter's selection. Example: with year 2010 selected, only chassis
                    // that have models in 2010 are offered, while the year list is narrowed only
                    // by the selected chassis.
                    Integer chassis = chassisFilterController != null ? chassisFilterController.getSelectedChassisId() : null;
                    Integer year = yearsFilterController.getSelectedYear();

                    if (chassisFilterController != null)
                        chassisFilterController.setChassis(KMod.getChassis(state.Data, year));

                    yearsFilterController.setYears(KMod.getYears(state.Data, chassis));

                    adapter.setItems(items, true);
                    F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);
                }
                else
                {
                    // No items after filtering, or none loaded, shows the not-available-in-country
                    // text as the empty view.
                    Utils.setEmptyView(container, gridView, Integer.valueOf(R.string.textCarNotAvailableInCountry));
                }

                // event
                if (fromLoader)
                {
                    // The event count is the adapter's count at this point.
                    callEvents();
                }

                // select the only model automatically
                if (isFirstShownHint && items != null && items.size() == 1)
                {
                    onItemSelected(items.get(0));
                }

            }
        });
    }


    void prepareData(final F.Action<List<KMod>> callback)
    {
        final Integer chassis;
        if (chassisFilterController != null)
            chassis = chassisFilterController.getSelectedChassisId();
        else
            chassis = null;

        final Integer year = yearsFilterController.getSelectedYear();
        final int request = ++prepareRequest;

        // With neither filter set, all loaded models are passed on synchronously.
        if (chassis == null && year == null)
        {
            callback.perform(state.Data);
        }
        else
        {
            // ArrayKey packs both filter values. The predicate reads index 0 as chassis and index
            // 1 as year, and a null entry imposes no constraint. Example: chassis 5 with year null
            // keeps every model that contains chassis 5.
            F.filterAsync(
                    state.Data,
                    ArrayKey.create(chassis, year),
                    new F.Function2<KMod, ArrayKey, Boolean>()
                    {
                        @Override
                        public Boolean perform(KMod value, ArrayKey key)
                        {
                            Integer chassis = (Integer) key.get(0);
                            Integer year = (Integer) key.get(1);

                            return (chassis == null || value.containsChassis(chassis)) && (year == null || value.containsYear(year));
                        }
                    },
                    new F.Action<F.AsyncResult<List<KMod>>>()
                    {
                        @Override
                        public void perform(F.AsyncResult<List<KMod>> result)
                        {
                            // A result is dropped if another prepareData call happened after this
                            // one was issued.
                            if (request == prepareRequest)
                                callback.perform(result.Data);
                        }
                    });

        }
    }

    private void callEvents()
    {
        // Pkw and Motorcycle catalogs report a graphic search; all other catalogs report a classic
        // search.
        if (state.Params.catalogType != ECatalogType.Pkw && state.Params.catalogType != ECatalogType.Motorcycle)
        {
            appContext.getEvents().vehicleClassicSearch(state.Params.tmaState, adapter.getCount());
        }
        else
        {
            appContext.getEvents().carGraphicSearch(state.Params.tmaState, adapter.getCount());
        }
    }

    void showQuickReturn()
    {
        // Unlike the manufacturer screen, the bar is shown for every catalog while not in a search
        // or article flow.
        if (state.Params.searchParams == null && state.Params.articleParams == null)
        {
            container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);

            // Deferred until layout so QuickReturn can attach to the grid, which has to implement
            // QuickReturn.ScrollOffset.
            container.post(new Runnable()
            {
                @Override
                public void run()
                {
                    QuickReturn.setOnTop(container.findViewById(R.id.quickReturn), (QuickReturn.ScrollOffset) gridView);
                    gridView.invalidate();
                }
            });
        }
    }


    // region #State
         /*-********************************
          * 				State
          **********************************/


    public static class State extends ParcelableListControllerState<ModuleParam, KMod>
    {}

    // endregion


    // region #Lifecycle


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Both filters write into the same bundle that init later reads through bundle.
        Controller.toBundle(chassisFilterController, outState);
        Controller.toBundle(yearsFilterController, outState);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the pending view load and the underlying loader, then destroys both filter
        // controllers.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataloader);
        Controller.destroy(chassisFilterController);
        Controller.destroy(yearsFilterController);
    }

    // endregion


    // region #Static
         /*-********************************
          * 				Static
          **********************************/


    public static Bundle getWrapperBundle(ModuleParam moduleParam)
    {
        // Only Params is set, so Data stays null and the first refresh loads the models.
        State state = new State();
        state.Params = moduleParam;

        return Controller.toBundle(state, ModelsScreen.class);
    }

    // endregion


    // region #Fragment
         /*-********************************
          * 		Controller:Fragment
          **********************************/


    public static class Fragment extends ControllerFragment<ModelsScreen>
    {

        @Override
        protected ModelsScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
        {
            // Saved instance state takes precedence over the arguments passed to start.
            return new ModelsScreen(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()));
        }


        public static void start(Context context, ModuleParam moduleParam)
        {

            Bundle state = getWrapperBundle(moduleParam);
            // The title is the series name, or the manufacturer's name when there is no series
            // name.
            state.putString("title", F.defaultIfNullOrEmpty(KSeries.getName(moduleParam.kSeries), KHer.getBez(moduleParam.kHer)));

            // Non-Pkw catalogs and article flows ask for the history title.
            if (moduleParam.catalogType != ECatalogType.Pkw || moduleParam.articleParams != null)
                state.putBoolean("HISTORY_TITLE_REQUIRED", true);

            startNewFragment(context, new Fragment(), state);
        }
    }
    // endregion
}
