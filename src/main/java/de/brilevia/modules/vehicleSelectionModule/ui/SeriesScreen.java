/*
 * Shows a grid of vehicle series for the manufacturer in the module parameters, narrows it with
 * optional chassis and year filters, and opens the models screen when a series is tapped. The
 * nested fragment builds the controller from a bundle. init wires the layout, loader, adapter and
 * filter controllers. refresh either reuses state.Data or loads it through a view-bound loader.
 * Each filter change reruns showData, which filters state.Data and rebuilds the filter choices,
 * while prepareRequest lets only the newest filter result reach the adapter.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.core.F.Action;
import de.brilevia.core.F.AsyncResult;
import de.brilevia.core.F.Function2;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.adapters.SeriesAdapter;
import de.brilevia.object.KHer;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;
import de.brilevia.view.QuickReturn.ScrollOffset;

import java.util.List;

public class SeriesScreen extends Controller<SeriesScreen.State> {
	public static class State extends Controller.ParcelableListControllerState<ModuleParam, KSeries> {
	}

	public static class Fragment extends ControllerFragment<SeriesScreen> {
		@Override
		protected SeriesScreen createController(AppContext appContext,
				ViewGroup container, Bundle savedInstanceState) {
			return new SeriesScreen(appContext, container, F.defaultIfNull(
					savedInstanceState, getArguments()));
		}

		public static void start(Context context, ModuleParam param) {
			Bundle bundle = getWrapperBundle(param);
			bundle.putString("title", KHer.getBez(param.kHer));
			bundle.putBoolean("HISTORY_TITLE_REQUIRED", true);
			startNewFragment(context, new Fragment(), bundle);
		}
	}

	SeriesAdapter adapter;
	GridView gridView;

	IDataLoader<Void, List<KSeries>> dataLoader;
	ChassisFilterController chassisFilterController;
	YearsFilterController yearsFilterController;
	/**
	 * Raised on every prepareData call. An asynchronous filter result is applied only if no newer
	 * call happened meanwhile.
	 */
	int prepareRequest;

	public SeriesScreen(AppContext appContext, ViewGroup container,
			Bundle inState) {
		super(appContext, container, inState, State.class);
		init();
	}

	void init() {
		ViewDataLoader.wrapContainer(R.layout.vehicle_selection_chassis_year_filter, container);
		if (state.Params.catalogType != ECatalogType.Pkw) {
			Utils.setHeight(container.findViewById(R.id.quickReturn),
					(int) getContext()
							.getResources()
							.getDimension(R.dimen.qreturn_years_only_height));
			container.findViewById(R.id.chassis_container).setVisibility(View.GONE);
		}

		this.dataLoader = VehicleSelectionModule.getInstance(appContext)
				.getSeriesDataLoader(state.Params);

		this.gridView = (GridView) container.findViewById(R.id.gridView);
		adapter = new SeriesAdapter(getContext(), null, KHer.getThumb(state.Params.kHer), state.Params.catalogType);
		gridView.setAdapter(adapter);

		if (state.Params.catalogType == ECatalogType.Pkw)
			chassisFilterController = new ChassisFilterController(appContext,
					(ViewGroup) container
							.findViewById(R.id.chassis_container), bundle);
		yearsFilterController = new YearsFilterController(appContext,
				(ViewGroup) container.findViewById(R.id.years_container),
				bundle);

		showQuickReturn();
		initEventListener();
	}

	void initEventListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(adapter.getItem(position));
			}
		});

		if (chassisFilterController != null)
			chassisFilterController.setOnSelectedItemChanged(new Action<Integer>() {

				@Override
				public void perform(Integer value) {
					showData();
				}
			});

		yearsFilterController.setOnSelectedItemChanged(new Action<Integer>() {

			@Override
			public void perform(Integer value) {
				showData();
			}
		});
	}

	void onItemSelected(KSeries kSeries) {
		// Changes go to the result of copy() rather than state.Params. The chosen series, current
		// chassis (null outside Pkw) and year are recorded in tmaState before the models screen
		// starts.
		ModuleParam param = state.Params.copy();
		param.kSeries = kSeries;
		param.tmaState = param.tmaState.addKSeries(kSeries,
				chassisFilterController != null ? chassisFilterController
						.getSelectedChassisId() : null,
				yearsFilterController.getSelectedYear());
		de.brilevia.modules.vehicleSelectionModule.ui.ModelsScreen.Fragment.start(getContext(),
				param);
	}

	IDataLoader<Void, List<KSeries>> getUiDataLoader() {
		// The wrapper is tied to container, which lets onDestroy cancel it through
		// ViewDataLoader.cancel(container).
		return new ViewDataLoader<Void, List<KSeries>>(appContext, container, dataLoader);
	}

	@Override
	public void refresh() {
		// Data already held in State skips loading and only reapplies the current filters.
		if (state.Data != null)
			showData();
		else
			getUiDataLoader().load(null, new LoaderCallback<List<KSeries>>() {

				@Override
				public void perform(AsyncResult<List<KSeries>> result) {
					// Data is stored even when the load failed, and showData(true) handles a null
					// list like an empty one.
					appContext.onException(result.Exception, getContext());
					state.Data = result.Data;
					showData(true);
				}
			});
	}

	void showData() {
		showData(false);
	}

	void showData(final boolean isFromLoader) {
		prepareData(new Action<List<KSeries>>() {

			@Override
			public void perform(List<KSeries> value) {
				adapter.setItems(value, true);

				// With no series the not-available message is shown and the filter options are
				// left unchanged.
				if (value == null || value.isEmpty())
					Utils.setEmptyView(container,
							gridView,
							R.string.textCarNotAvailableInCountry);
				else
				{
					Integer selectedChassisId = chassisFilterController != null ? chassisFilterController
							.getSelectedChassisId() : null;
					Integer selectedYear = yearsFilterController
							.getSelectedYear();

					// Chassis options come from the full list restricted by the selected year, and
					// year options from the full list restricted by the selected chassis, so each
					// filter offers only values compatible with the other.
					if (chassisFilterController != null)
						chassisFilterController
								.setChassis(KSeries.getChassis(
										state.Data,
										selectedYear, null));

					yearsFilterController.setYears(KSeries.getYears(
							state.Data,
							selectedChassisId));

					// The grid can still be empty here when the filters exclude every series, for
					// example a year with no series of the chosen chassis.
					F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView),
							adapter.getCount() == 0);
				}
				
				// Only loader-driven displays report the search event; filter changes do not.
				if(isFromLoader)
					callEvents();
			}
		});

	}

	void prepareData(final Action<List<KSeries>> callBack) {
		final Integer selectedChassisId = chassisFilterController != null ? chassisFilterController
				.getSelectedChassisId() : null;
		final Integer selectedYear = yearsFilterController.getSelectedYear();
		final int request = ++prepareRequest;

		// With no filter, the callback runs at once with the unfiltered list. Otherwise the pair
		// (chassis, year) is packed into an ArrayKey, and the predicate reads index 0 as chassis
		// and index 1 as year, either of which may be null. Example: picking year 2010 starts
		// request 1 and then picking a chassis starts request 2, so if request 1 finishes last its
		// result is dropped because 1 != 2.
		if (selectedChassisId == null && selectedYear == null)
			callBack.perform(state.Data);
		else
			F.filterAsync(
					state.Data,
					ArrayKey.create(selectedChassisId, selectedYear),
					new Function2<KSeries, ArrayKey, Boolean>() {

						@Override
						public Boolean perform(KSeries series, ArrayKey filter) {
							return series.containsItem(
									(Integer) ArrayKey.get(filter, 0),
									(Integer) ArrayKey.get(filter, 1));
						}
					}, new Action<AsyncResult<List<KSeries>>>() {

						@Override
						public void perform(AsyncResult<List<KSeries>> value) {
							if (request == prepareRequest)
								callBack.perform(value.Data);
						}
					});
	}

	private void callEvents() {
		// Reports the navigation state together with the number of series now shown in the grid.
		appContext.getEvents().carGraphicSearch(state.Params.tmaState,
				adapter.getCount());
	}
	
	void showQuickReturn() {
		container.findViewById(R.id.quickReturn).setVisibility(View.VISIBLE);

		// Posted so it runs after the container is laid out. The GridView in the layout must
		// implement ScrollOffset or this cast fails.
		container.post(new Runnable() {

			@Override
			public void run() {
				QuickReturn.setOnTop(container.findViewById(R.id.quickReturn),
						(ScrollOffset) gridView);
				gridView.invalidate();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The filter controllers save their own state next to the controller state, so a restored
		// screen keeps its selections.
		toBundle(chassisFilterController, outState);
		toBundle(yearsFilterController, outState);
	}

	@Override
	protected void onDestroy() {
		// Cancels both the view-bound loader and the underlying series loader before the filter
		// controllers are destroyed.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
		destroy(chassisFilterController);
		destroy(yearsFilterController);
	}

	/**
	 * The bundle carries only Params and leaves Data unset, so the first refresh of a new screen
	 * loads the series.
	 */
	public static Bundle getWrapperBundle(ModuleParam param) {
		State instance = new State();
		instance.Params = param;
		return toBundle(instance, SeriesScreen.class);
	}
}
