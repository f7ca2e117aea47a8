/*
 * Shows a grid of fluid entries for the module parameters held in its state, and offers a fragment
 * wrapper that puts the viewer on screen. The constructor inflates the layout and fetches the data
 * loader once. refresh() then either redraws the list already in State.data or loads it through a
 * view-bound loader and stores the result there, so a later refresh or a restored bundle skips the
 * load. State goes to and from a Bundle under the keys PARAMS and DATA, and onDestroy cancels both
 * the view-bound and the module loader.
 */
package de.brilevia.modules.autoData.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataTech;
import de.brilevia.modules.autoData.ui.adapter.AutoDataFluidAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * View to display <b>Fluid</b> informations
 * 
 */
public class AutoDataFluidViewer extends Controller<AutoDataFluidViewer.State>
{
	GridView gridView;
	AutoDataFluidAdapter adapter;
	
	/**
	 * Takes no request (Void) and is fetched once in init from the module for state.params.
	 */
	IDataLoader<Void, List<AutoDataTech>> dataLoader;

	public AutoDataFluidViewer(AppContext context, ViewGroup container, Bundle savedInstanceState)
	{
		super(context, container, savedInstanceState, State.class);
		// init reads state, so it must run after the super constructor has set state up from the
		// bundle.
		init();
	}

	void init()
	{
		// Only the module loader is kept; the view-bound wrapper around it is created anew for
		// each load in getUIDataLoader.
		dataLoader = getDataLoader(state);
		
		ViewDataLoader.wrapContainer(R.layout.autodata_fluid, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		// Starts without items; showData hands over the list once one exists.
		adapter = new AutoDataFluidAdapter(getContext(), null);
		gridView.setAdapter(adapter);
	}

	IDataLoader<Void, List<AutoDataTech>> getDataLoader(State state)
	{
		return AutoDataModule.get(appContext).getAutoDataFluidDataLoader(state.params);
	}
	
	IDataLoader<Void, List<AutoDataTech>> getUIDataLoader()
	{
		// Bound to the same container that onDestroy later passes to ViewDataLoader.cancel.
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	@Override
	public void refresh()
	{

		// A non-null list, for example one restored from the bundle, is shown without loading
		// again; null means nothing has been loaded yet.
		if (state.data != null)
			showData();
		else
			getUIDataLoader().load(null, new LoaderCallback<List<AutoDataTech>>()
			{

				@Override
				public void perform(F.AsyncResult<List<AutoDataTech>> result)
				{
					// Errors go to the app context first, but the data is still stored and shown,
					// so a failed load leaves whatever result.Data holds in the cache.
					appContext.onException(result.Exception, getContext());

					state.data = result.Data;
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
		// Two separate cancels: one is keyed by the container, the other by the module loader
		// itself.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * Everything that must survive recreation: the module params and the loaded list, which is
	 * cast to ArrayList when saved.
	 */
	public static class State extends ControllerState
	{
		ModuleParams params;
		List<AutoDataTech> data;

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
			bundle.putParcelableArrayList("DATA", (ArrayList<AutoDataTech>) data);
		}

	}

	/**
	 * Only params are set, so data stays null and the first refresh triggers a load.
	 */
	static Bundle getWrapperBundle(ModuleParams params)
	{
		Bundle bundle = new Bundle();

		State s = new State();
		s.params = params;
		toBundle(s, bundle, AutoDataFluidViewer.class);

		return bundle;
	}
	/**
	 * Fragment-Wrapper for {@link AutoDataFluidViewer}
	 * 
	 */
	public static class Fragment extends ControllerFragment<AutoDataFluidViewer>
	{
		static Fragment newInstance(String title, ModuleParams params)
		{

			Bundle bundle = getWrapperBundle(params);
			// The title travels in the same arguments bundle as the viewer state.
			bundle.putString("title", title);

			Fragment f = new Fragment();
			f.setArguments(bundle);

			return f;
		}

		@Override
		protected AutoDataFluidViewer createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
		{

			// The controller receives getBundle(savedInstanceState) rather than the raw saved
			// state.
			return new AutoDataFluidViewer(appContext, container, getBundle(savedInstanceState));
		}

		public static void start(Context context, ModuleParams params)
		{

			// Example: typeName "X" and a textFluids string "Fluids" give the title "X - Fluids".
			Fragment fragment = newInstance(String.format("%s - %s", params.typeName, context.getString(R.string.textFluids)), params);
			BaseFragment.startNewFragment(context, fragment);

		}

	}

}
