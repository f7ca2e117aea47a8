/*
 * Shows the details of one Ha item as swipeable pages with a tab indicator. The state holds the
 * module parameters, including the selected item, and the loaded HaDetail, and both go into the
 * bundle, so a restored controller shows cached details without loading again. refresh() either
 * shows state.data or loads it through a ViewDataLoader that wraps the module loader around the
 * container, then stores the result and rebuilds the pager. Each non-empty section of the detail
 * becomes its own page backed by a ListViewer. refresh(Ha) discards cached data only when a
 * different item arrives.
 */
package de.brilevia.modules.repairTimes.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.common.ui.ListViewer;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.data.HaDetail;
import de.brilevia.modules.repairTimes.ui.adapter.HinweisAdapter;
import de.brilevia.modules.repairTimes.ui.adapter.VbAdapter;
import de.brilevia.modules.repairTimes.ui.adapter.VorFolgeAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HaDetailViewer
		extends Controller<HaDetailViewer.State>
{
	/**
	 * Module loader keyed by Ha; getUIDataLoader wraps it around the container for each load, and
	 * clean() and onDestroy cancel it.
	 */
	IDataLoader<Ha, HaDetail> dataLoader;

	ViewPager viewPager;
	TabPageIndicator indicator;
	ControllerPagerAdapter<ItemDescription> adapter;

	public HaDetailViewer(
			AppContext appContext,
			ViewGroup container, Bundle bundle)
	{
		super(appContext, container, bundle, State.class);

		init();
	}

	void init()
	{
		// Reads state.params, so it depends on the state the superclass constructor built from the
		// bundle.
		this.dataLoader = getDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.repair_times_ha_detail, container);
		this.viewPager = (ViewPager) container.findViewById(R.id.viewPager);
		this.indicator = (TabPageIndicator) container.findViewById(R.id.indicator);

		// A null detail makes getDescriptions return null, so the pager is set up before any
		// details exist.
		setAdapter(null);
	}

	IDataLoader<Ha, HaDetail> getDataLoader(State state)
	{
		return RepairTimesModule.get(appContext).getHaDetailsDataLoader(state.params);
	}

	IDataLoader<Ha, HaDetail> getUIDataLoader()
	{
		// A new wrapper on every call, all sharing the same module loader and container.
		return new ViewDataLoader<Ha, HaDetail>(appContext, container, dataLoader);
	}

	public void refresh(Ha item)
	{
		// For the same item, the cached state.data survives and refresh() shows it without
		// loading; for a different item, including null versus non-null, the old data is dropped
		// and pending loads are cancelled first.
		if (Ha.equals(state.params.ha, item) == false)
		{
			clean();
			state.params.ha = item;
		}

		refresh();
	}

	@Override
	public void refresh()
	{
		// Data may come from an earlier load or from a restored bundle.
		if (state.data != null)
		{
			showData();
			return;
		}

		// With no selected item, nothing is loaded and the pager keeps its current pages.
		if (state.params.ha != null)
		{
			getUIDataLoader().load(state.params.ha, new LoaderCallback<HaDetail>()
			{
				@Override
				public void perform(F.AsyncResult<HaDetail> result)
				{
					appContext.onException(result.Exception, getContext());
					// When the load fails, Data can be null, which rebuilds the pager from a null
					// detail.
					state.data = result.Data;
					showData();
				}
			});
		}
	}


	void clean()
	{
		state.data = null;
		// Both the container-bound wrapper and the module loader are cancelled, so a result for
		// the previous item does not land in the cleared state.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);

		showData();
	}

	void showData()
	{
		setAdapter(state.data);
	}


	void setAdapter(HaDetail detail)
	{
		// A new adapter is built on every call, and its factory turns each ItemDescription into a
		// ListViewer over that page's list adapter.
		this.adapter = new ControllerPagerAdapter<ItemDescription>(getContext(), getDescriptions(detail), bundle, new F.Function3<HaDetailViewer.ItemDescription, ViewGroup, Bundle, Controller>()
		{

			@Override
			public Controller perform(ItemDescription param1, ViewGroup param2, Bundle param3)
			{
				return getListViewer(param2, param1.adapter);
			}
		});

		adapter.setTitleProvider(new F.Function3<Controller, HaDetailViewer.ItemDescription, Integer, String>()
		{

			@Override
			public String perform(Controller obj, ItemDescription param, Integer position)
			{
				return param.title;
			}
		});

		viewPager.setAdapter(adapter);
		// The indicator is bound to the pager again and notified, so its tabs follow the rebuilt
		// page set.
		indicator.setViewPager(viewPager);
		indicator.notifyDataSetChanged();
		adapter.refresh();
	}

	<T> ListViewer<T> getListViewer(ViewGroup container, TecCat_ListAdapter<T> adapter)
	{
		return new ListViewer<T>(appContext, container, null, adapter);
	}

	List<ItemDescription> getDescriptions(HaDetail detail)
	{
		if (detail == null)
			return null;

		// The capacity is only a starting size; VorFolge can add any number of pages. Example: Vb
		// non-empty, VorFolge with keys A and B, Hinweis empty gives the pages "includes", A, B.
		List<ItemDescription> result = new ArrayList<HaDetailViewer.ItemDescription>(3);
		if (F.isNullOrEmpty(detail.Vb) == false)
		{
			ItemDescription desc = new ItemDescription();
			desc.title = getString(R.string.textIncludes);
			desc.adapter = new VbAdapter(getContext(), detail.Vb);
			result.add(desc);

		}
		if (F.isNullOrEmpty(detail.VorFolge) == false)
		{
			// One page per map key, titled with the key, in the map's iteration order.
			for (String title : detail.VorFolge.keySet())
			{
				ItemDescription desc = new ItemDescription();
				desc.title = title;
				desc.adapter = new VorFolgeAdapter(getContext(), detail.VorFolge.get(title));
				result.add(desc);
			}
		}
		if (F.isNullOrEmpty(detail.Hinweis) == false)
		{
			ItemDescription desc = new ItemDescription();
			desc.title = getString(R.string.textInfo);
			desc.adapter = new HinweisAdapter(getContext(), detail.Hinweis);
			result.add(desc);

		}

		return result;
	}

	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * Builds a starting bundle that holds only params; data stays null, so the first refresh()
	 * loads.
	 */
	static Bundle getWrapperBundle(
			ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, HaDetailViewer.class);

		return result;
	}

	public static class State
			extends ControllerState
	{
		ModuleParams params;
		HaDetail data;

		@Override
		public void fromBundle(Bundle src)
		{
			// Keys must match those written in toBundle.
			params = src.getParcelable("PARAMS");
			data = src.getParcelable("DATA");
		}

		@Override
		public void toBundle(Bundle dest)
		{
			dest.putParcelable("PARAMS", params);
			dest.putParcelable("DATA", data);
		}
	}

	/**
	 * One pager page: its tab title and the list adapter its ListViewer shows.
	 */
	static class ItemDescription
	{
		String title;
		TecCat_ListAdapter adapter;
	}

	public static class Fragment
			extends
			ControllerFragment<HaDetailViewer>
	{
		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle wrapperBundle = HaDetailViewer.getWrapperBundle(params);
			wrapperBundle.putString("title", title);

			Fragment fragment = new Fragment();
			fragment.setArguments(wrapperBundle);
			return fragment;
		}

		@Override
		protected HaDetailViewer createController(
				AppContext appContext,
				ViewGroup container, Bundle bundle)
		{
			return new HaDetailViewer(appContext, container, getBundle(bundle));
		}

		public static void start(Context context, ModuleParams params)
		{
			// The fragment is titled with the item header taken from the params.
			Fragment fragment = newInstance(params.getHaHeader(), params);

			BaseFragment.startNewFragment(context, fragment);

		}
	}
}
