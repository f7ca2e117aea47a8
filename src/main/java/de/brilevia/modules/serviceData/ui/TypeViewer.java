/*
 * Shows a list of service-data types and routes a tapped type to the next screen, chosen by device
 * form. The controller gets a type loader from the module params in its state, fills a TypeAdapter
 * from the loaded list and keeps that list in State. The list then survives a bundle round trip,
 * so a later refresh reuses it instead of loading again. The nested Fragment hosts the controller
 * and builds its starting arguments from ModuleParams through getWrapperBundle.
 */
package de.brilevia.modules.serviceData.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.modules.serviceData.ui.adapter.TypeAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class TypeViewer extends Controller<TypeViewer.State>
{
    ListView listView;
    TypeAdapter adapter;

    IDataLoader<Void, List<Type>> dataLoader;

    public TypeViewer(AppContext appContext, ViewGroup container, Bundle state)
    {
        super(appContext, container, state, State.class);

        init();
    }

    void init()
    {
        // The loader is taken from state before the views are built, so onDestroy can always
        // cancel it.
        dataLoader = getDataLoader(state);

        ViewDataLoader.wrapContainer(R.layout.service_data_type, container);
        listView = (ListView)container.findViewById(R.id.listView);

        // The adapter starts empty; refresh supplies the items through showData.
        adapter = new TypeAdapter(getContext(), null);
        listView.setAdapter(adapter);

        initEventListeners();
    }

    void initEventListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Type item = adapter.getItem(position);
                onItemSelected(item);
            }
        });
    }

    void onItemSelected(Type type)
    {
        // Works on a copy so the params held in this controller's state keep no selected type when
        // the user comes back.
        ModuleParams params = ModuleParams.copy(state.params);
        params.serviceDataType = type;
        // Call this only after setItems: the name depends on the highlight flags computed from the
        // whole list.
        params.serviceDataTypeName = adapter.getItemName(type);

        appContext.getEvents().haynesServiceDataModuleCall(state.params.tmaState.copy(), type.Id);

        // Tablets go to SystemIntervalViewer and phones to SystemViewer, each with the same
        // params.
        if (appContext.getConfig().isTablet())
            SystemIntervalViewer.Fragment.start(getContext(), params);
        else
            SystemViewer.Fragment.start(getContext(), params);

    }

    IDataLoader<Void, List<Type>> getDataLoader(State state)
    {
        return ServiceDataModule.get(appContext).getTypeLoader(state.params);
    }

    IDataLoader<Void, List<Type>> getUIDataLoader()
    {
        return new ViewDataLoader<Void, List<Type>>(appContext, container, dataLoader);
    }

    @Override
    public void refresh()
    {
        // Cached data is shown without auto-selection, so restoring a screen does not move on to
        // the next screen again.
        if (state.data != null)
        {
            showData(false);
            return;
        }

        // Loads through a ViewDataLoader that wraps the container together with the module loader.
        getUIDataLoader().load(null, new LoaderCallback<List<Type>>()
        {
            @Override
            public void perform(F.AsyncResult<List<Type>> result)
            {
                // Any load error is handed to appContext before the result is stored. Data is
                // stored and shown either way.
                appContext.onException(result.Exception, getContext());
                state.data = result.Data;
                showData(true);
            }
        });
    }

    void showData(boolean autoSelect)
    {
        adapter.setItems(state.data, true);

        // If the freshly loaded list holds exactly one type, the choice is made for the user. With
        // 0 or 2 or more entries the list just stays on screen.
        if (autoSelect && adapter.getCount() == 1)
        {
            Type type = adapter.getItem(0);
            onItemSelected(type);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both the view-side load and the module loader are cancelled, so a late callback does not
        // touch a destroyed view.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    /**
     * Stores the params and the last loaded list under the "PARAMS" and "DATA" bundle keys.
     */
    public static class State extends ControllerState
    {
        ModuleParams params;

        List<Type> data;

        @Override
        public void fromBundle(Bundle in)
        {
            params = in.getParcelable("PARAMS");
            data = in.getParcelableArrayList("DATA");
        }

        @Override
        public void toBundle(Bundle out)
        {
            out.putParcelable("PARAMS", params);
            out.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) data);
        }
    }

    public static class Fragment extends ControllerFragment<TypeViewer>
    {
        @Override
        protected TypeViewer createController(AppContext appContext, ViewGroup container, Bundle state)
        {
            return new TypeViewer(appContext, container, getBundle(state));
        }

        static Fragment newInstance(String title, ModuleParams params)
        {
            Bundle args = TypeViewer.getWrapperBundle(params);
            args.putString("title", title);

            Fragment fragment = new Fragment();
            fragment.setArguments(args);
            return fragment;
        }

        public static void start(Context context, ModuleParams params)
        {
            // The title joins the vehicle type name and the service-data text, for example
            // "<kTypeName> - <service data>".
            BaseFragment.startNewFragment(
                    context,
                    newInstance(
                            String.format("%s - %s", params.kTypeName, context.getString(R.string.textServiceData)),
                            params));
        }
    }

    /**
     * Only the params are set here, so data starts as null and the first refresh loads from the
     * loader.
     */
    static Bundle getWrapperBundle(ModuleParams params)
    {
        Bundle args = new Bundle();
        State state = new State();
        state.params = params;
        toBundle(state, args, TypeViewer.class);
        return args;
    }
}
