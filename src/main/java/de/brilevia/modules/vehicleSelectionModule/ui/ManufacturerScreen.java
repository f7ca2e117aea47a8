/*
 * Shows the vehicle manufacturers (KHer) of the current catalog in a grid, lets the user narrow
 * them by chassis, and opens the next selection screen for the tapped entry. init builds the
 * layout, the adapter and a ChassisFilterController. refresh either reuses the list held in
 * state.Data or loads it through a ViewDataLoader around the module's manufacturer loader. Every
 * redraw goes through showData, which filters the current data set by the selected chassis and
 * fills the adapter. state.Data is a ListDataSwitch that can hold several data sets with one
 * current, and the nested Fragment's menu action switches between them via toggleList.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.ListDataSwitch;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.ManufacturerAdapter;
import de.brilevia.object.KHer;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.List;

public class ManufacturerScreen extends Controller<ManufacturerScreen.State>
{
    /**
     * Source of the manufacturer list, built from state.Params. It is wrapped anew for each load
     * in getUiDataLoader and cancelled in onDestroy.
     */
    IDataLoader<Void, ListDataSwitch<KHer>> dataLoader;
    ManufacturerAdapter adapter;
    GridView gridView;
    ChassisFilterController chassisController;
    /**
     * Incremented by every prepareData call. An async filter result is delivered only if no later
     * call has happened since, so a slow filter for an earlier chassis cannot overwrite a newer
     * one.
     */
    int prepareRequest;

    public ManufacturerScreen(AppContext appContext, ViewGroup container, Bundle state)
    {
        super(appContext, container, state, State.class);

        init(state);

    }


    void init(Bundle savedInstanceState)
    {
        // Inflates the layout into container, so it has to run before the findViewById calls
        // below.
        ViewDataLoader.wrapContainer(R.layout.vehicle_selection_manufacturer, container);

        dataLoader = VehicleSelectionModule.getInstance(appContext).getManufacturerDataLoader(state.Params);
        gridView = (GridView) container.findViewById(R.id.gridView);
        // Android then neither saves nor restores the grid's own view state; what is shown is
        // rebuilt from state.
        gridView.setSaveEnabled(false);
        // The adapter starts without items and is filled by showData once data is available.
        adapter = new ManufacturerAdapter(getContext(), null, getContext().getResources().getInteger(R.integer.catalog_column_count), state.Params.catalogType);
        gridView.setAdapter(adapter);

        // Receives savedInstanceState so the filter can restore the selection written by
        // Controller.toBundle in onSaveInstanceState.
        chassisController = new ChassisFilterController(appContext, (ViewGroup) container.findViewById(R.id.quickReturn), savedInstanceState);
        showQuickReturn();
        initEventHandlers();
    }

    void initEventHandlers()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ManufacturerScreen.this.onItemSelected(adapter.getItem(position));
            }
        });

        // A chassis change only re-filters the list already in state.Data; nothing is reloaded.
        chassisController.setOnSelectedItemChanged(new F.Action<Integer>()
        {
            @Override
            public void perform(Integer chassis)
            {
                showData();
            }
        });
    }

    void onItemSelected(KHer her)
    {
        // Works on a copy, so this screen's own state.Params stays unchanged when the user comes
        // back.
        ModuleParam moduleParam = state.Params.copy();
        moduleParam.kHer = her;
        // tmaState records the manufacturer together with the selected chassis, which is null when
        // no chassis filter is chosen.
        moduleParam.tmaState = moduleParam.tmaState.addManufacturer(her, chassisController.getSelectedChassisId());

        if (moduleParam.searchParams != null)
        {
            moduleParam.kHer = her;

            TypeScreen.Fragment.start(getContext(), moduleParam);
        }
        else
        {
            // Passenger-car (Pkw) browsing goes through the series screen first; other catalogs
            // and article flows go straight to the models.
            if (state.Params.catalogType == ECatalogType.Pkw && moduleParam.searchParams == null && moduleParam.articleParams == null)
            {
                SeriesScreen.Fragment.start(getContext(), moduleParam);
            }
            else
            {
                ModelsScreen.Fragment.start(getContext(), moduleParam);
            }
        }
    }

    IDataLoader<Void, ListDataSwitch<KHer>> getUiDataLoader()
    {
        // A fresh ViewDataLoader is created for each load, binding the shared dataLoader to this
        // screen's container.
        return new ViewDataLoader<>(appContext, container, dataLoader);
    }

    @Override
    public void refresh()
    {
        // Data restored from saved state is shown again without another load.
        if (state.Data != null)
        {
            showData();
        }
        else
        {
            getUiDataLoader().load(
                    null,
                    new LoaderCallback<ListDataSwitch<KHer>>()
                    {
                        @Override
                        public void perform(F.AsyncResult<ListDataSwitch<KHer>> result)
                        {
                            // The exception is passed to appContext before the data is stored.
                            // Invalidating the menu lets the switch action appear if the loaded
                            // ListDataSwitch has several sets.
                            appContext.onException(result.Exception, getContext());
                            state.Data = result.Data;
                            invalidateOptionsMenu();
                            showData();
                        }
                    }
            );

        }
    }

    public void showData()
    {
        // Fires the keyword-search event on every redraw, but only while search params are set.
        callEvents();
        prepareData(new F.Action<List<KHer>>()
        {
            @Override
            public void perform(List<KHer> items)
            {

                // The chassis choices are derived from the items about to be shown, before the
                // adapter is updated.
                ManufacturerScreen.this.chassisController.setChassis(KHer.getChassis(items));
                adapter.setItems(items, true);
                // The empty view is visible exactly when the adapter ends up with zero items.
                F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);

            }
        });
    }


    /**
     * With no chassis selected, the current data set is passed on synchronously. Otherwise
     * F.filterAsync keeps the items whose containsChassis matches. Example: calls made with
     * chassis 7 and then chassis 9 get request numbers 3 and 4. If the chassis-7 result arrives
     * later, prepareRequest is already 4, so that result is dropped.
     */
    void prepareData(final F.Action<List<KHer>> callback)
    {
        final Integer chassis = chassisController.getSelectedChassisId();
        final int request = ++prepareRequest;
        if (chassis == null)
        {
            callback.perform(ListDataSwitch.getData(state.Data));
        }
        else
        {
            F.filterAsync(
                    ListDataSwitch.getData(state.Data),
                    chassis,
                    new F.Function2<KHer, Integer, Boolean>()
                    {
                        @Override
                        public Boolean perform(KHer value, Integer arg1)
                        {
                            return value.containsChassis(arg1);
                        }
                    },
                    new F.Action<F.AsyncResult<List<KHer>>>()
                    {
                        @Override
                        public void perform(F.AsyncResult<List<KHer>> result)
                        {
                            if (request == prepareRequest)
                            {
                                callback.perform(result.Data);
                            }
                        }
                    });

        }
    }

    private void callEvents()
    {
        if (state.Params.searchParams != null)
        {
            // The count is the sum over all data sets from getDataCount, not just the shown list.
            appContext.getEvents().vehicleCarKeywordSearchCall(state.Params.tmaState, getDataCount(), state.Params.searchParams.query);
        }
    }

    void showQuickReturn()
    {
        // The quick-return bar is used only for Pkw browsing, not in search or article flows.
        if (state.Params.catalogType == ECatalogType.Pkw && state.Params.searchParams == null && state.Params.articleParams == null)
        {
            container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);

            // Posting defers the attachment until the grid is laid out. The cast requires the
            // layout's gridView to implement QuickReturn.ScrollOffset.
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

    // total number of items over all data sets
    private int getDataCount()
    {
        // Example: two data sets with 30 and 12 entries give 42. Without data, or without a source
        // map, the result is 0.
        int sum = 0;
        if (state.Data != null && state.Data.getSource() != null)
        {
            for (List<KHer> data : state.Data.getSource().values())
            {
                sum += F.count(data);
            }
        }

        return sum;
    }

    boolean hasMultipleDataSets()
    {
        return state.Data != null ? state.Data.hasMultiple() : false;
    }

    boolean isDataSetPrimary()
    {
        // True only when the current set index equals 1. Missing data or a null index gives false.
        return state.Data != null && state.Data.getCurrent() != null ? state.Data.getCurrent() == 1 : false;
    }

    /**
     * Advances to the next data set, redraws, and invalidates the menu so the switch icon matches
     * the new current set.
     */
    void toggleList()
    {
        if (state.Data != null)
        {
            state.Data.next();
        }

        showData();
        invalidateOptionsMenu();
    }



    // region #State
         /*-********************************
          * 				State
          **********************************/


    public static class State extends ParcelableControllerState<ModuleParam, ListDataSwitch<KHer>>
    {}

    // endregion


    // region #Lifecycle


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The chassis filter's selection goes into the same bundle as the screen state, which is
        // where init reads it back.
        Controller.toBundle(chassisController, outState);
    }

    @Override
    protected void onDestroy()
    {
        // Stops any pending view load, then the underlying loader, then destroys the filter
        // controller.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
        Controller.destroy(chassisController);
    }

    // endregion


    // region #Static
         /*-********************************
          * 				Static
          **********************************/


    public static Bundle getWrapperBundle(ModuleParam moduleParam)
    {
        // Only Params is set, so Data stays null and the first refresh loads the list.
        State state = new State();
        state.Params = moduleParam;

        return Controller.toBundle(state, ManufacturerScreen.class);
    }

    // endregion


    // region #Fragment
         /*-********************************
          * 		Controller:Fragment
          **********************************/


    public static class Fragment extends ControllerFragment<ManufacturerScreen>
    {

        @Override
        protected ManufacturerScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
        {
            // Saved instance state takes precedence over the arguments built by getWrapperBundle.
            return new ManufacturerScreen(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
            super.onCreateOptionsMenu(menu, inflater);

            inflater.inflate(R.menu.main, menu);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu)
        {
            super.onPrepareOptionsMenu(menu);

            MenuItem applyBtn = menu.findItem(R.id.action_switch);

            // The switch action appears only when there are several data sets. Its icon is
            // ic_list_plus while the primary set is current and ic_list_star otherwise.
            boolean hasMultiple = controller.hasMultipleDataSets();
            applyBtn.setVisible(hasMultiple);

            if (hasMultiple)
            {

                MenuItem switchBtn = applyBtn;
                boolean isCarBrands = controller.isDataSetPrimary();

                switchBtn.setIcon(isCarBrands ? R.drawable.ic_list_plus : R.drawable.ic_list_star);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            boolean result = true;

            // Handled here only if the controller exists; every other item goes to the base class.
            if (item.getItemId() == R.id.action_switch && controller != null)
            {
                controller.toggleList();
            }
            else
            {
                result = super.onOptionsItemSelected(item);
            }

            return result;
        }

    }
    // endregion

}
