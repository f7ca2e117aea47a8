/*
 * Shows a grid of service intervals for the system held in `state.params` and lets the user check
 * some of them. The send action turns the checked intervals into a list of article ids and opens
 * an article list screen. `State` keeps the params and the last loaded interval list in a
 * `Bundle`. `refresh` shows that cached list and only fetches from the module's loader when there
 * is none. The nested `Fragment` shows the send menu item only while items are checked. The
 * controller reports each change through `onHasSelectedItemsChanged`.
 */
package de.brilevia.modules.serviceData.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.serviceData.repository.IntervalRequest;
import de.brilevia.modules.serviceData.repository.data.Interval;
import de.brilevia.modules.serviceData.ui.adapter.IntervalAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class IntervalViewer extends Controller<IntervalViewer.State>
{
	GridView gridView;
	IntervalAdapter adapter;
	IDataLoader<IntervalRequest, List<Interval>> dataLoader;
	IDataLoader<List<Integer>, List<Long>> genArtsDataLoader;
	/**
	 * Called after every change to the shown or checked items; set by the owning fragment or by
	 * `SystemIntervalViewer`, and skipped while null.
	 */
	F.Action<Void> onHasSelectedItemsChanged;

	public IntervalViewer(AppContext appContext, ViewGroup containter, Bundle bundle)
	{
		super(appContext, containter, bundle, State.class);

		init();
	}

	void init()
	{
		// Both loaders are taken once from the module for these params and reused for every load;
		// `clean` and `onDestroy` cancel through them.
		dataLoader = getDataLoader(state);
		genArtsDataLoader = getGenArtsDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.servic_data_interval, container);

		gridView = (GridView) container.findViewById(R.id.gridView);

		// The adapter starts without items; `showData` fills it from `state.data`.
		adapter = new IntervalAdapter(getContext(), null);
		gridView.setAdapter(adapter);

		initEventListeners();
	}

	void initEventListeners()
	{
		// Forwards the adapter's checked-state changes to the external listener, so the menu can
		// follow the user's checks.
		adapter.setOnSelectedItemsChanged(new F.Action<Void>() {

			@Override
			public void perform(Void param)
			{
				onHasSelectedItemsChanged();
			}
		});
	}


	IDataLoader<IntervalRequest, List<Interval>> getDataLoader(final State state)
	{
		return ServiceDataModule.get(appContext).getIntervalDataLoader(state.params);
	}

	/**
	 * Each call wraps the shared `dataLoader` in a new `ViewDataLoader` bound to `container`,
	 * which is what `ViewDataLoader.cancel(container)` later targets.
	 */
	IDataLoader<IntervalRequest, List<Interval>> getUIDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	IDataLoader<List<Integer>, List<Long>> getGenArtsDataLoader(final State state)
	{
		return ServiceDataModule.get(appContext).getGenArtsDataLoader(state.params);
	}

	IDataLoader<List<Integer>, List<Long>> getUIGenArtsDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, genArtsDataLoader);
	}

	/**
	 * Switching to a different system first drops the cached intervals and cancels pending loads,
	 * so the following `refresh` fetches that system's intervals. Selecting the same system again
	 * only re-shows the cached list.
	 */
	public void refresh(de.brilevia.modules.serviceData.repository.data.System system)
	{
		if (!de.brilevia.modules.serviceData.repository.data.System.equals(state.params.system, system))
		{
			clean();

			state.params.system = system;
		}

		refresh();
	}

	@Override
	public void refresh()
	{
		// Cached data, including data restored from a bundle, is shown without loading.
		if (state.data != null)
			showData();
		else
		{
			IntervalRequest request =
					new IntervalRequest(state.params.getSystemNr(), state.params.getIntervalNr());
			// When the request is not valid nothing is loaded and the grid keeps its current
			// items.
			if (request.isValid())
			{

				getUIDataLoader().load(request, new LoaderCallback<List<Interval>>() {

					@Override
					public void perform(F.AsyncResult<List<Interval>> result)
					{
						// The exception is reported before the result is stored; if `result.Data`
						// is null, `state.data` stays null and the next `refresh` loads again.
						appContext.onException(result.Exception, getContext());

						state.data = result.Data;

						showData();
					}
				});
			}
		}
	}

	void clean()
	{
		// Clearing the data before `showData` empties the grid and notifies the listener, so the
		// send action is hidden while the new system loads.
		state.data = null;

		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);

		showData();
	}

	void showData()
	{
		adapter.setItems(state.data, true);

		// Replacing the items can change whether anything is checked, so the listener is told
		// after every replacement.
		onHasSelectedItemsChanged();
	}

	void onHasSelectedItemsChanged()
	{
		if (onHasSelectedItemsChanged != null)
			onHasSelectedItemsChanged.perform(null);
	}

	boolean hasCheckedItems()
	{
		return adapter.hasCheckedItems();
	}

	void onSearchArticlesRequest()
	{
		// Maps checked intervals to their `Id` and unchecked ones to null, which
		// `translateNotNull` drops. Example: Ids 4, 7, 9 with 7 and 9 checked give [7, 9].
		ArrayList<Integer> intervalIds =
				F.translateNotNull(adapter.getItems(), new F.Function<Interval, Integer>() {

					@Override
					public Integer perform(Interval interval)
					{
						return interval.Checked ? interval.Id : null;
					}
				});

		// With nothing checked, no load starts and no screen opens.
		if (F.count(intervalIds) > 0)
		{
			getUIGenArtsDataLoader().load(intervalIds, new LoaderCallback<List<Long>>() {

				@Override
				public void perform(F.AsyncResult<List<Long>> result)
				{
					appContext.onException(result.Exception, getContext());
					// The article list opens even after a reported exception, with whatever
					// `result.Data` holds.
					startArticleList(result.Data);
				}
			});
		}
	}

	void startArticleList(List<Long> articles)
	{
		TMA_State tmaState = state.params.tmaState;

		// A missing catalog type falls back to `ECatalogType.Universal`; the new screen receives
		// `tmaState.copy()` rather than this state's object.
		ECatalogType type =
				F.defaultIfNull(tmaState.catalogType, ECatalogType.Universal);

		String title = getString(R.string.textArticles);

		Bundle args =
				ArticleListController.createFragmentWrapperBundle(this.appContext, title, type,
						tmaState.module, tmaState.type, articles, tmaState.copy());

		// The list opens as a new fragment when `startNewFragment` accepts it; otherwise the same
		// args launch `CatalogActivity`.
		if (BaseFragment.startNewFragment(getContext(), args))
			return;

		Intent intent = new Intent(getContext(), CatalogActivity.class);
		intent.putExtras(args);

		getContext().startActivity(intent);

	}

	@Override
	protected void onDestroy()
	{
		// Cancels the UI-bound loads on the container, then the shared interval loader.
		ViewDataLoader.cancel(container);

		// abort all current jobs
		DataLoader.cancel(dataLoader);
	}


	/**
	 * Builds the initial state bundle from params alone; used by `Fragment.newInstance` and by
	 * `SystemIntervalViewer`.
	 */
	static Bundle getWrapperBundle(final ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		toBundle(state, result, IntervalViewer.class);

		return result;
	}

	public static class Fragment extends ControllerFragment<IntervalViewer>
	{
		/**
		 * Null means not yet known; it is filled lazily or by the controller's change callback.
		 */
		Boolean hasSelectedItems;

		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle args = IntervalViewer.getWrapperBundle(params);
			args.putString("title", title);

			Fragment result = new Fragment();
			result.setArguments(args);

			return result;
		}

		boolean getHasSelectedItems()
		{
			// Asks the controller on first use once it exists; until then the answer is false.
			if (this.hasSelectedItems == null && this.controller != null)
				this.hasSelectedItems = this.controller.hasCheckedItems();

			return F.defaultIfNull(this.hasSelectedItems, false);
		}

		@Override
		protected IntervalViewer createController(AppContext appContext, ViewGroup container,
				Bundle savedInstanceState)
		{
			final IntervalViewer result =
					new IntervalViewer(appContext, container, getBundle(savedInstanceState));

			// Caches the new checked state and invalidates the menu so `onPrepareOptionsMenu` runs
			// again.
			result.onHasSelectedItemsChanged = new F.Action<Void>() {

				@Override
				public void perform(Void param)
				{
					Fragment.this.hasSelectedItems = Fragment.this.controller.hasCheckedItems();
					Fragment.this.invalidateOptionsMenu();
				}
			};

			return result;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);

			// Rebuilds the menu after the view exists, so send visibility reflects checked items
			// restored with the state.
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
			// The fragment title is the selected system's name.
			BaseFragment.startNewFragment(context, newInstance(params.getSystemName(), params));
		}
	}

	public static class State extends ControllerState
	{
		ModuleParams params;
		List<Interval> data;

		@Override
		public void fromBundle(Bundle simple)
		{
			params = simple.getParcelable("PARAMS");
			data = simple.getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle simple)
		{
			simple.putParcelable("PARAMS", params);
			// The cast requires `data` to be an `ArrayList` or null.
			simple.putParcelableArrayList("DATA", (ArrayList<Interval>) data);
		}
	}
}
