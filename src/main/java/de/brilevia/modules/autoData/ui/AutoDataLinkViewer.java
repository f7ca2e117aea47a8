/*
 * Shows a grid of links for the type held in the module params, and opens a schedule or fluid
 * viewer when a link is tapped. A tap copies the state's params, sets the link on the copy,
 * reports the call through the app events and starts the matching fragment. refresh(type,
 * typeName) switches to another type: it updates params, clears and redraws the cached list,
 * cancels running loads and rebuilds the loader. The plain refresh() then loads the new list.
 * Params and the loaded list are saved in the State bundle.
 */
package de.brilevia.modules.autoData.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.modules.autoData.ui.adapter.AutoDataLinkAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AutoDataLinkViewer extends Controller<AutoDataLinkViewer.State>
{
	GridView gridView;
	AutoDataLinkAdapter adapter;

	/**
	 * Replaced in refresh(type, typeName) when the type id changes; onDestroy cancels whichever
	 * loader is current.
	 */
	IDataLoader<Void, List<AutoDataLink>> dataLoader;

	public AutoDataLinkViewer(AppContext context, ViewGroup container, Bundle savedInstanceState)
	{
		super(context, container, savedInstanceState, State.class);
		init();
	}

	void init()
	{
		dataLoader = getDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.autodata_link, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		adapter = new AutoDataLinkAdapter(getContext(), null);
		gridView.setAdapter(adapter);

		initEventListeners();
	}

	void initEventListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes the adapter's current items.
				AutoDataLink link = adapter.getItem(position);
				onItemSelected(link);
			}
		});
	}

	IDataLoader<Void, List<AutoDataLink>> getDataLoader(State state)
	{
		return AutoDataModule.get(appContext).getAutoDataLinkDataLoader(state.params);
	}
	IDataLoader<Void, List<AutoDataLink>> getUIDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	void onItemSelected(AutoDataLink item)
	{
		// A null Type is ignored, and so is any value other than 0 (schedule) or 1 (fluid).
		if (item.Type != null)
			switch (item.Type)
			{
				case 0:
					startSchedule(item);
					break;
				case 1:
					startFluid(item);
					break;
			}
	}
	void startFluid(AutoDataLink link)
	{
		// The link is set on the result of params.copy() rather than on state.params.
		ModuleParams params = ((State) state).params.copy();
		params.link = link;

		// The event is reported before the fragment starts, using the tma state and type id of the
		// copied params.
		appContext.getEvents().autoDataTechDataModuleCall(params.tmaState, params.getAutoDataTypeId());
		AutoDataFluidViewer.Fragment.start(getContext(), params);
	}

	void startSchedule(AutoDataLink link)
	{
		// As in startFluid, the link goes onto a copy; only the event and the target fragment
		// differ.
		ModuleParams params = ((State) state).params.copy();
		params.link = link;

		appContext.getEvents().autodataServiceDataModuleCall(params.tmaState, params.getAutoDataTypeId());
		AutoDataScheduleViewer.Fragment.start(getContext(), params);
	}

	public void refresh(AutoDataType type, String typeName)
	{
		// Compared by type id. Example: a new type whose Id equals the current one skips the reset
		// and only refreshes, so typeName is not updated either.
		if (!Utils.nullSafeEquals(type.Id, ((State) state).params.getAutoDataTypeId()))
		{
			// params is changed in place, so later copies in startFluid and startSchedule carry
			// the new type.
			state.params.type = type;
			state.params.typeName = typeName;
			state.data = null;

			// Redrawn with null data before the new load starts, so the old type's links are not
			// left showing.
			showData();

			ViewDataLoader.cancel(container);
			DataLoader.cancel(dataLoader);
			
			// A new loader is required because getDataLoader reads state.params, which now holds
			// the new type.
			dataLoader = getDataLoader(state);
		}
		// With data cleared, this loads the new type; when the id matched, it redraws or loads as
		// usual.
		refresh();
	}
	@Override
	public void refresh()
	{


		if (state.data != null)
			showData();
		else
			getUIDataLoader().load(null, new LoaderCallback<List<AutoDataLink>>()
			{

				@Override
				public void perform(F.AsyncResult<List<AutoDataLink>> asyncResult)
				{
					appContext.onException(asyncResult.Exception, getContext());

					state.data = asyncResult.Data;
					showData();

				}
			});

	}

	void showData()
	{
		adapter.setItems(state.data, true);
	}

	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * Module params and the loaded link list, which is cast to ArrayList when saved.
	 */
	public static class State extends ControllerState
	{
		ModuleParams params;
		List<AutoDataLink> data;

		@Override
		public void fromBundle(Bundle bundle)
		{
			params = bundle.getParcelable("PARAMS");
			data = bundle.getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putParcelable("PARAMS", params);
			bundle.putParcelableArrayList("DATA", (ArrayList<AutoDataLink>) data);
		}

	}

	/**
	 * Only params are set, so data stays null and the first refresh loads the links.
	 */
	static Bundle getWrapperBundle(AppContext appContext, ModuleParams params)
	{
		Bundle bundle = new Bundle();

		State s = new State();
		s.params = params;
		toBundle(s, bundle, AutoDataLinkViewer.class);

		return bundle;
	}

}
