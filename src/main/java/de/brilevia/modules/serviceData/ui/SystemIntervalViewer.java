/*
 * Builds a two-pane screen with a `SystemViewer` in the master pane and an `IntervalViewer` in the
 * slave pane. Picking a system in the master refreshes the interval pane in place instead of
 * opening a new screen. Each child's state is saved into `outState` under its class name and read
 * back on recreation. Without a saved bundle, a child starts from a `ModuleParams.copy` of this
 * controller's params. The nested `Fragment` shows the send action while the interval pane has
 * checked items and forwards send to it.
 */
package de.brilevia.modules.serviceData.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

public class SystemIntervalViewer extends Controller<SystemIntervalViewer.State>
{
	SystemViewer systemViewer;
	IntervalViewer intervalViewer;

	public SystemIntervalViewer(AppContext appContext, ViewGroup container, Bundle savedInstance)
	{
		super(appContext, container, savedInstance, State.class);

		// The raw saved bundle is passed on because the child states are stored inside it, not in
		// this controller's `State`.
		init(savedInstance);
	}

	/**
	 * Replaces the interval pane's listener; valid only after `init` has created `intervalViewer`.
	 */
	void setOnHasSelectedItemsChanged(F.Action<Void> value)
	{
		intervalViewer.onHasSelectedItemsChanged = value;		
	}
	
	void init(Bundle savedInstance)
	{
		// Attaching to the container lets the master and slave panes be looked up in it right
		// after.
		LayoutInflater.from(getContext()).inflate(R.layout.master_slave_layout_auto, container,
				true);

		// Both children exist before `initEventListeners` installs the listener that refers to
		// `intervalViewer`.
		systemViewer = getSystemViewer((ViewGroup) container.findViewById(R.id.master), savedInstance);
		intervalViewer = getIntervalViewer((ViewGroup) container.findViewById(R.id.slave), savedInstance);

		initEventListeners();
	}

	void initEventListeners()
	{
		// Returning true tells `SystemViewer` to highlight the clicked row rather than start a
		// standalone `IntervalViewer.Fragment`.
		systemViewer.setOnItemSelected(new F.Function<de.brilevia.modules.serviceData.repository.data.System, Boolean>() {

			@Override
			public Boolean perform(de.brilevia.modules.serviceData.repository.data.System system)
			{
				intervalViewer.refresh(system);

				return true;
			}
		});
	}

	SystemViewer getSystemViewer(ViewGroup container, Bundle savedInstance)
	{
		// A child bundle saved under the class name takes precedence; otherwise a fresh one is
		// built. `IntervalViewer.refresh(System)` assigns `params.system`, and the child is handed
		// `ModuleParams.copy(...)` rather than `state.params` itself.
		Bundle viewerStateBundle = null;
		if (savedInstance != null)
			viewerStateBundle = savedInstance.getBundle(SystemViewer.class.getName());

		if (viewerStateBundle == null)
			viewerStateBundle = SystemViewer.getWrapperBundle(ModuleParams.copy(state.params));

		// The master pane uses a single column.
		return new SystemViewer(appContext, container, viewerStateBundle, 1);
	}

	IntervalViewer getIntervalViewer(ViewGroup container, Bundle savedInstance)
	{
		Bundle viewerStateBundle = null;
		if (savedInstance != null)
			viewerStateBundle = savedInstance.getBundle(IntervalViewer.class.getName());

		if (viewerStateBundle == null)
			viewerStateBundle = IntervalViewer.getWrapperBundle(ModuleParams.copy(state.params));

		return new IntervalViewer(appContext, container, viewerStateBundle);
	}

	@Override
	public void refresh()
	{
		// The system pane refreshes first, because its `showData` may select a system and refresh
		// the interval pane through the listener. The interval pane then shows cached data or
		// loads.
		systemViewer.refresh();
		
		intervalViewer.refresh();
	}

	boolean hasCheckedItems()
	{
		return intervalViewer.hasCheckedItems();
	}

	void onSearchArticlesRequest()
	{
		intervalViewer.onSearchArticlesRequest();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The keys here match the ones `getSystemViewer` and `getIntervalViewer` read back.
		onSaveInstanceState(systemViewer, outState, SystemViewer.class.getName());
		onSaveInstanceState(intervalViewer, outState, IntervalViewer.class.getName());
	}

	
	@Override
	protected void onDestroy()
	{
		// Destroys both children so their `onDestroy` cancels their loads.
		destroy(systemViewer);
		destroy(intervalViewer);
	}

	static Bundle getWrapperBundle(final ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		toBundle(state, result, SystemIntervalViewer.class);

		return result;
	}

	public static class Fragment extends ControllerFragment<SystemIntervalViewer>
	{
		/**
		 * Null until first computed or updated by the interval pane's callback.
		 */
		Boolean hasSelectedItems;

		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle args = SystemIntervalViewer.getWrapperBundle(params);
			args.putString("title", title);

			Fragment result = new Fragment();
			result.setArguments(args);

			return result;
		}

		boolean getHasSelectedItems()
		{
			if (this.hasSelectedItems == null && this.controller != null)
				this.hasSelectedItems = this.controller.hasCheckedItems();

			return F.defaultIfNull(this.hasSelectedItems, false);
		}
		
		@Override
		protected SystemIntervalViewer createController(AppContext appContext, ViewGroup container,
				Bundle savedInstance)
		{
			SystemIntervalViewer result =
					new SystemIntervalViewer(appContext, container, getBundle(savedInstance));

			// The listener reaches the inner interval pane through `setOnHasSelectedItemsChanged`.
			result.setOnHasSelectedItemsChanged(new F.Action<Void>() {

				@Override
				public void perform(Void param)
				{
					Fragment.this.hasSelectedItems = Fragment.this.controller.hasCheckedItems();
					Fragment.this.invalidateOptionsMenu();
				}
			});
			
			return result;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstance)
		{
			super.onViewCreated(view, savedInstance);

			invalidateOptionsMenu();
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu)
		{
			super.onPrepareOptionsMenu(menu);

			menu.findItem(R.id.action_send).setVisible(getHasSelectedItems());
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			if (item.getItemId() == R.id.action_send)
			{
				this.controller.onSearchArticlesRequest();
				return true;
			} else
				return super.onOptionsItemSelected(item);
		}

		public static void start(Context context, ModuleParams params)
		{
			// The title is the service data type name, " - ", then the service interval text.
			String title =
					String.format("%s - %s", params.getServiceDataTypeName(),
							context.getString(R.string.textServiceInterval));

			BaseFragment.startNewFragment(context, newInstance(title, params));
		}
	}

	/**
	 * Only the params are stored here; each child's loaded data lives in its own nested bundle.
	 */
	public static class State extends ControllerState
	{
		ModuleParams params;

		@Override
		public void fromBundle(Bundle simple)
		{
			params = simple.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle simple)
		{
			simple.putParcelable("PARAMS", params);
		}
	}
}
