/*
 * Loads the systems for `state.params` into a grid and remembers the chosen one by its key.
 * Choosing a system, by click or on first display, calls `onItemSelected`. If that listener exists
 * and returns true, the row is highlighted in place, as in a master pane. Otherwise a standalone
 * `IntervalViewer` screen opens with a params copy carrying the system. `showData` selects the
 * first item when there is a listener and no remembered key, and re-highlights the remembered row
 * when there is one. The loaded list and the key survive through the `Bundle` in `State`.
 */
package de.brilevia.modules.serviceData.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.serviceData.ui.adapter.SystemAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class SystemViewer extends Controller<SystemViewer.State>
{
	GridView gridView;
	SystemAdapter adapter;
	IDataLoader<Void, List<de.brilevia.modules.serviceData.repository.data.System>> dataLoader;
	/**
	 * Returning true means the selection was handled in place; null or false opens the interval
	 * screen.
	 */
	F.Function<de.brilevia.modules.serviceData.repository.data.System, Boolean> onItemSelected;

	public SystemViewer(AppContext appContext, ViewGroup containter, Bundle bundle, int columnCount)
	{
		super(appContext, containter, bundle, State.class);

		init(columnCount);
	}

	public void setOnItemSelected(
			F.Function<de.brilevia.modules.serviceData.repository.data.System, Boolean> value)
	{
		this.onItemSelected = value;
	}
	
	void init(int columnCount)
	{
		dataLoader = getDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.service_data_system, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		// The same column count goes to the grid and the adapter.
		gridView.setNumColumns(columnCount);

		adapter = new SystemAdapter(getContext(), null, columnCount);
		gridView.setAdapter(adapter);

		initEventListeners();
	}

	void initEventListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				de.brilevia.modules.serviceData.repository.data.System item = adapter.getItem(position);

				onItemSelected(item, position);
			}
		});
	}

	void onItemSelected(de.brilevia.modules.serviceData.repository.data.System item, int position)
	{
		// The key is stored before dispatch, so later `showData` calls re-highlight instead of
		// auto-selecting again.
		state.selectedItem = de.brilevia.modules.serviceData.repository.data.System.getKey(item);

		// `defaultIfNull` turns a null listener result into false, which takes the navigation
		// branch.
		if(onItemSelected != null && F.defaultIfNull(onItemSelected.perform(item), false))
		{
			BaseFragment.setSelection(gridView, position, true);			
		}
		else
		{		
			// A copy is modified, so this viewer's own params keep no system.
			ModuleParams params = ModuleParams.copy(state.params);
			params.system = item;
			
			IntervalViewer.Fragment.start(getContext(), params);
		}
	}

	IDataLoader<Void, List<de.brilevia.modules.serviceData.repository.data.System>> getDataLoader(
			final State state)
	{
		return ServiceDataModule.get(appContext).getSystemDataLoader(state.params);
	}

	IDataLoader<Void, List<de.brilevia.modules.serviceData.repository.data.System>> getUIDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	@Override
	public void refresh()
	{
		if (state.data != null)
			showData();
		else
		{
			// The system loader takes no input, so null is passed as the request.
			getUIDataLoader().load(null,
					new LoaderCallback<List<de.brilevia.modules.serviceData.repository.data.System>>() {

						@Override
						public void perform(
								F.AsyncResult<List<de.brilevia.modules.serviceData.repository.data.System>> result)
						{
							// The exception is reported before the result is stored; a null result
							// keeps `state.data` null so the next `refresh` loads again.
							appContext.onException(result.Exception, getContext());

							state.data = result.Data;

							showData();
						}
					});
		}
	}

	void showData()
	{
		adapter.setItems(state.data, true);

		F.Tuple<de.brilevia.modules.serviceData.repository.data.System, Integer> selected = getSelected();
		if(selected != null)
		{	
			// Without a remembered key, `getSelected` only returns the first item, and only when a
			// listener exists. It is treated like a click. Example: first load of [A, B] in a
			// master pane stores A's key and makes the interval pane load A.
			if(state.selectedItem == null)	
			{
				onItemSelected(selected.item1, selected.item2);
			}
			else
			{
				// only highlight if needed
				if(highlightSelected())
					BaseFragment.setSelection(gridView, selected.item2, true);
			}
		}
	}

	/**
	 * Highlighting and auto-selection only apply when a listener is attached.
	 */
	boolean highlightSelected()
	{
		return this.onItemSelected != null;
	}
	
	F.Tuple<de.brilevia.modules.serviceData.repository.data.System, Integer> getSelected()
	{
		int count = adapter.getCount();
		// An empty or not yet loaded list selects nothing.
		if (count == 0)
			return null;

		if (state.selectedItem != null)
		{
			// Linear search by key; a key not in the current list yields null, so nothing is
			// selected or highlighted.
			for (int i = 0; i < count; i++)
			{
				de.brilevia.modules.serviceData.repository.data.System item = adapter.getItem(i);

				if (state.selectedItem.equals(de.brilevia.modules.serviceData.repository.data.System.getKey(item)))
				{							
					// The tuple carries the adapter's display position, which is what the grid
					// highlight uses.
					return new F.Tuple<>(item, adapter.getDisplayPosition(i));
				}
			}
		}
		else if(highlightSelected())
			return new F.Tuple<>(adapter.getItem(0), 0);

		return null;
	}

	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);

		// abort all current jobs
		DataLoader.cancel(dataLoader);
	}

	static Bundle getWrapperBundle(final ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		toBundle(state, result, SystemViewer.class);

		return result;
	}

	public static class Fragment extends ControllerFragment<SystemViewer>
	{
		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle args = SystemViewer.getWrapperBundle(params);
			args.putString("title", title);

			Fragment result = new Fragment();
			result.setArguments(args);

			return result;
		}

		@Override
		protected SystemViewer createController(AppContext appContext, ViewGroup container,
				Bundle savedInstanceState)
		{
			// The standalone fragment takes its column count from resources; the master pane
			// passes 1.
			int columnCount =
					appContext.getContext().getResources().getInteger(R.integer.catalog_column_count);

			return new SystemViewer(appContext, container, getBundle(savedInstanceState),
					columnCount);
		}

		public static void start(Context context, ModuleParams params)
		{
			// Same title as the combined screen: service data type name, " - ", then the service
			// interval text.
			String title =
					String.format("%s - %s", params.getServiceDataTypeName(),
							context.getString(R.string.textServiceInterval));

			BaseFragment.startNewFragment(context, newInstance(title, params));
		}
	}

	public static class State extends ControllerState
	{
		static final String SELECTED_ITEM_KEY = "SELECTED_ITEM";

		ModuleParams params;
		List<de.brilevia.modules.serviceData.repository.data.System> data;
		String selectedItem;

		@Override
		public void fromBundle(Bundle simple)
		{
			params = simple.getParcelable("PARAMS");
			data = simple.getParcelableArrayList("DATA");
			selectedItem = simple.getString(SELECTED_ITEM_KEY);
		}

		@Override
		public void toBundle(Bundle simple)
		{
			simple.putParcelable("PARAMS", params);
			// The cast requires `data` to be an `ArrayList` or null.
			simple.putParcelableArrayList("DATA", (ArrayList<de.brilevia.modules.serviceData.repository.data.System>) data);
			simple.putString(SELECTED_ITEM_KEY, selectedItem);
		}
	}
}
