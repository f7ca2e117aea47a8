/*
 * Lists intervals in an expandable list and keeps a rounded total time taken from the adapter,
 * which other code reads through getTime. Expanding or collapsing a group, and the adapter's own
 * selection callback, all lead to onSelectedItemsChanged, which recomputes the time and then
 * notifies the listener set with setOnSelectedItemsChanged. When data is shown, each group is
 * expanded or collapsed to match its interval's Checked flag while notification is switched off,
 * so restoring the list does not fire the event once per group. The type fixed at creation selects
 * the loader and, for type 0, keeps at most one group expanded.
 */
package de.brilevia.modules.autoData.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.modules.autoData.ui.adapter.AutoDataIntervalAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/***
 * Shows Intervals provided by AutoData<br/>
 * When Intervall expanded Intervall-Positions are shown
 * 
 */
public class AutoDataIntervalsViewer extends Controller<AutoDataIntervalsViewer.State>
{
	ExpandableListView listView;
	AutoDataIntervalAdapter adapter;

	IDataLoader<Void, List<AutoDataInterval>> dataLoader;
	/**
	 * Rounded copy of adapter.getTime(), updated only in computeTime; getTime returns the last
	 * computed value.
	 */
	double time;

	/**
	 * Set while showData syncs group expansion, so the expand and collapse callbacks that sync
	 * causes neither recompute nor notify.
	 */
	boolean preventSelectedItemsChangedEvent = false;

	/**
	 * Optional listener; while it is null, changes only update time.
	 */
	F.Action<Void> onSelectedItemsChanged;

	public void setOnSelectedItemsChanged(F.Action<Void> callBack)
	{
		onSelectedItemsChanged = callBack;
	}

	public AutoDataIntervalsViewer(AppContext context, ViewGroup container, Bundle savedInstanceState)
	{
		super(context, container, savedInstanceState, State.class);

		init();
	}

	void init()
	{
		dataLoader = getDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.autodata_interval, container);
		listView = (ExpandableListView) container.findViewById(R.id.listView);

		adapter = new AutoDataIntervalAdapter(getContext(), null);

		listView.setAdapter(adapter);

		initEventListeners();
	}
	void initEventListeners()
	{
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			// The last group expanded under type 0, kept by this listener instance; -1 until the
			// first expansion.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition)
			{
				// type 0 keeps only one group expanded at a time
				if (state.type == 0)
				{
					// Example: with group 2 open, expanding group 5 collapses 2 and records 5;
					// expanding the recorded group again collapses nothing.
					if (groupPosition != previousGroup)
						listView.collapseGroup(previousGroup);

					previousGroup = groupPosition;
				}
				// Runs for every type; collapsing the previous group above may already have fired
				// the collapse callback, which also reaches this handler.
				onSelectedItemsChanged();
			}
		});

		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{

			@Override
			public void onGroupCollapse(int groupPosition)
			{
				onSelectedItemsChanged();

			}
		});

		// Selection changes made inside the adapter reach the same handler as expand and collapse.
		adapter.setOnSelectedItemsChanged(new F.Action<Void>()
		{
			@Override
			public void perform(Void param)
			{
				onSelectedItemsChanged();
			}
		});

	}

	/***
	 * Recompute time and call onSelectedItemsChanged-Event (if present)
	 */
	void onSelectedItemsChanged()
	{
		// Skipped while showData is syncing groups; showData computes the time itself once the
		// sync is done.
		if (preventSelectedItemsChangedEvent)
			return;

		computeTime();

		if (onSelectedItemsChanged != null)
			onSelectedItemsChanged.perform(null);


	}

	IDataLoader<Void, List<AutoDataInterval>> getDataLoader(State state)
	{
		// The loader depends on both type and params, so both must be in state before init runs.
		return AutoDataModule.get(appContext).getAutoDataIntervalDataLoader(state.type, state.params);
	}
	IDataLoader<Void, List<AutoDataInterval>> getUIDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}


	@Override
	public void refresh()
	{

		if (state.data != null)
			showData();
		else
			getUIDataLoader().load(null, new LoaderCallback<List<AutoDataInterval>>()
			{

				@Override
				public void perform(F.AsyncResult<List<AutoDataInterval>> result)
				{
					appContext.onException(result.Exception, getContext());

					state.data = result.Data;
					showData();

				}
			});

	}

	void showData()
	{
		// Items are set before the loop so getGroupCount and getGroup see the new list.
		adapter.setItems(state.data, true);

		preventSelectedItemsChangedEvent = true;

		// Check if Items are previously selected (might be selected due to
		// orientation change)
		int groupCount = adapter.getGroupCount();
		for (int groupPosition = 0; groupPosition < groupCount; groupPosition++)
		{

			AutoDataInterval interval = adapter.getGroup(groupPosition);
			// Checked decides expansion, which brings back the open groups after the viewer is
			// recreated.
			if (interval.Checked)
				listView.expandGroup(groupPosition);
			else
				listView.collapseGroup(groupPosition);

		}
		// Notification is turned back on before computeTime, which updates time without calling
		// the listener.
		preventSelectedItemsChangedEvent = false;

		computeTime();

	}

	void computeTime()
	{
		time = Utils.roundDouble(adapter.getTime());
	}

	double getTime()
	{
		return time;
	}
	int getType()
	{
		return state.type;
	}

	List<AutoDataInterval> getIntervals()
	{
		return adapter.getGroups();
	}

	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * TYPE is read with getInt, so a missing key gives type 0, the single-expansion mode.
	 */
	public static class State extends ControllerState
	{
		final static String TYPE_KEY = "TYPE";

		int type;
		ModuleParams params;
		List<AutoDataInterval> data;

		@Override
		public void fromBundle(Bundle bundle)
		{

			type = bundle.getInt(TYPE_KEY);
			data = bundle.getParcelableArrayList("DATA");
			params = bundle.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putInt(TYPE_KEY, type);
			bundle.putParcelableArrayList("DATA", (ArrayList<AutoDataInterval>) data);
			bundle.putParcelable("PARAMS", params);
		}

	}

	/**
	 * Seeds a new viewer with type and params; data stays null, so the first refresh loads the
	 * list.
	 */
	static Bundle getWrapperBundle(AppContext appContext, int type, ModuleParams params)
	{
		Bundle bundle = new Bundle();

		State s = new State();
		s.type = type;
		s.params = params;
		toBundle(s, bundle, AutoDataIntervalsViewer.class);

		return bundle;
	}

}
