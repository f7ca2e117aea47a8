/*
 * Shows the details of one vehicle as a header (name and thumbnail) above a table with one row per
 * key/value pair loaded from VehicleDetailModule. The constructor restores a State, and init()
 * wraps the container and picks the module's data loader for the state's catalog type and vehicle.
 * refresh() either redraws the Data held in State or loads it through a ViewDataLoader and stores
 * the result, so a restored State with Data skips the load. The nested fragment (shown in a
 * popover) and the activity both create the screen from a bundle built by getWrapperBundle, and
 * onDestroy cancels both loaders.
 */
package de.brilevia.modules.vehicleDetail.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.VehicleDetailModule;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.Map;

public class VehicleDetailScreen extends Controller<VehicleDetailScreen.State>
{
    /**
     * Backend loader created once in init() from the state's catalog type and vehicle; refresh()
     * wraps it for each load and onDestroy() cancels it.
     */
    IDataLoader<Void, Map<String, String>> dataLoader;

    public VehicleDetailScreen(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
    {
        super(appContext, container, savedInstanceState, State.class);
        // Runs after super so that state has already been filled from savedInstanceState, which
        // getDataLoader reads.
        init();
    }

    void init()
    {
        // Prepares the container with the detail layout before any loading; the same container is
        // later cancelled in onDestroy through ViewDataLoader.cancel.
        ViewDataLoader.wrapContainer(R.layout.vehicle_details_screen, container);
        dataLoader = getDataLoader(state);

    }

    IDataLoader<Void, Map<String, String>> getDataLoader(State state)
    {
        return appContext.getModule(VehicleDetailModule.class).getDataLoader(state.catalogType, state.vehicle);
    }

    IDataLoader<Void, Map<String, String>> getUIDataLoader()
    {
        // Each call creates a new wrapper around the same container and backend loader, so it
        // shares the one module loader rather than creating another.
        return new ViewDataLoader<>(appContext, container, dataLoader);
    }

    @Override
    public void refresh()
    {
        // Data is kept in State and saved under "DATA", so a screen restored from a bundle that
        // already holds it redraws without loading again.
        if (state.Data != null)
            showData();
        else
            getUIDataLoader().load(null, new LoaderCallback<Map<String, String>>()
            {
                @Override
                public void perform(F.AsyncResult<Map<String, String>> result)
                {
                    // The exception is handed over before Data is stored, and showData still runs
                    // afterwards, so a failed load with null Data ends with the details view
                    // hidden and an empty table.
                    appContext.onException(result.Exception, getContext());

                    state.Data = result.Data;

                    showData();
                }
            });
    }

    void showData()
    {
        Map<String, String> _data = state.Data;

        CatalogType ct = state.vehicle;
        // The detail table is shown only when a vehicle is set and at least one entry was loaded;
        // for example a null vehicle or an empty map both give GONE.
        boolean _isVisible = (ct != null && _data != null && !_data.isEmpty());

        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.vehicle_details_view), _isVisible ? View.VISIBLE : View.GONE);

        ((TextView)Utils.ViewHolder.get(container, R.id.title)).setText(state.vehicleName);
        ((TextView)Utils.ViewHolder.get(container, R.id.description)).setText(null);

        // The thumbnail loads only for a non-null vehicle, with the catalog type's item icon
        // passed along with it.
        if (ct != null)
            ImageLoader.load(ct.getThumb(), (ImageView)Utils.ViewHolder.get(container, R.id.image), Utils.getCatalogItemIcon(getContext(), state.catalogType, null));

        refreshData((ViewGroup)Utils.ViewHolder.get(container, R.id.table), _data);
    }

    void refreshData(ViewGroup table, Map<String, String> data)
    {
        // Removing the old rows first lets showData run repeatedly without duplicating entries.
        table.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Rows follow the iteration order of the map's key set, so the display order depends on
        // the Map implementation the loader returns.
        if (data != null)
            for (String key : data.keySet())
                addData(inflater, table, key, data.get(key));
    }

    void addData(LayoutInflater inflater, ViewGroup table, String title, String value)
    {
        // Inflated with the table as parent but not attached, so layout params come from the table
        // and addView below attaches the row exactly once.
        View _view = inflater.inflate(R.layout.vehicle_details_item, table, false);

        ((TextView)_view.findViewById(R.id.header)).setText(title);
        ((TextView)_view.findViewById(R.id.value)).setText(value);

        table.addView(_view);
    }

    @Override
    protected void onDestroy()
    {
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    /**
     * Builds the argument bundle shared by the popover and activity paths: fills a fresh State and
     * writes it with the Controller's toBundle so the constructor can read it back through
     * State.fromBundle; Data stays null, so the first refresh loads.
     */
    static Bundle getWrapperBundle(ECatalogType catalogType, CatalogType vehicle, String vehicleName, String iconName)
    {
        Bundle args = new Bundle();

        State state = new State();
        state.catalogType = catalogType;
        state.vehicle = vehicle;
        state.vehicleName = vehicleName;
        state.iconName = iconName;
        toBundle(state, args, VehicleDetailScreen.class);

        return args;
    }

    public static class VehicleDetailsFragment extends ControllerFragment<VehicleDetailScreen>
    {
        @Override
        protected VehicleDetailScreen createController(AppContext app, ViewGroup container, Bundle savedInstanceState)
        {
            // The screen is built from the saved instance state or, through F.defaultIfNull, from
            // the arguments that showInPopover sets.
            return new VehicleDetailScreen(app, container, F.defaultIfNull(savedInstanceState, getArguments()));
        }

        public static void showInPopover(Context context, FragmentManager fm, View widthView, View anchor, int width, int heigth, ECatalogType catalogType, CatalogType vehicle, String vehicleName, String iconName)
        {
            VehicleDetailsFragment st = new VehicleDetailsFragment();
            st.setArguments(getWrapperBundle(catalogType, vehicle, vehicleName, iconName));

            Popover pop = Popover.getInstance(context, fm, width, heigth);

            // The popover is attached to the root view of widthView and positioned at anchor,
            // using the width and height given to getInstance.
            pop.show(st, context, (ViewGroup) widthView.getRootView(), anchor);
        }

    }

    public static class VehicleDetailsActivity extends ControllerActivity<VehicleDetailScreen>
    {
        @Override
        protected VehicleDetailScreen createController(AppContext app, ViewGroup container, Bundle savedInstanceState)
        {
            // getBundle chooses between the saved state and the intent that start() filled with
            // the wrapper bundle.
            return new VehicleDetailScreen(app, container, getBundle(savedInstanceState, getIntent()));
        }

        public static void start(Context context, ECatalogType catalogType, CatalogType vehicle, String vehicleName, String iconName)
        {
            Bundle args = getWrapperBundle(catalogType, vehicle, vehicleName, iconName);
            show(context, VehicleDetailsActivity.class, args);
        }
    }

    public static class State extends Controller.ControllerState
    {
        /**
         * fromBundle and toBundle must use the same keys; catalogType and DATA use literal keys
         * next to these constants, so a change to one method needs the matching change in the
         * other.
         */
        static final String
                VEHICLE_KEY = "VEHICLE",
                ICON_NAME_KEY = "ICON_NAME",
                VEHICLE_NAME_KEY = "VEHICLE_NAME";

        ECatalogType catalogType;
        CatalogType vehicle;
        String iconName;
        String vehicleName;

        /**
         * Loaded key/value rows, null until the first load finishes; saved with the state, so a
         * recreated screen redraws without reloading.
         */
        Map<String, String> Data;

        @Override
        public void fromBundle(Bundle source)
        {
            // A null source leaves every field untouched, so a fresh State stays empty.
            if (source != null)
            {
                catalogType = (ECatalogType) source.getSerializable("catalogType");

                vehicle = (CatalogType) source.getParcelable(VEHICLE_KEY);
                iconName = source.getString(ICON_NAME_KEY);
                vehicleName = source.getString(VEHICLE_NAME_KEY);

                Data = Utils.ParcelableMap.fromBundle(source, "DATA");
            }
        }

        @Override
        public void toBundle(Bundle target)
        {
            if (target != null)
            {
                target.putSerializable("catalogType", catalogType);

                target.putParcelable(VEHICLE_KEY, vehicle);
                target.putString(ICON_NAME_KEY, iconName);
                target.putString(VEHICLE_NAME_KEY, vehicleName);
                Utils.ParcelableMap.toBundle(Data, target, "DATA");
            }
        }

    }

}
