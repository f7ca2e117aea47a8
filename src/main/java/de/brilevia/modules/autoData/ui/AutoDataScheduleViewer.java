/*
 * Shows two tabbed pages of inspection intervals (type 0 and type 1) in the master pane and a
 * value viewer in the slave pane, and keeps a total working-time label up to date. Each page's
 * sub-controller reports selection changes, and tab switches report the same way; both go to
 * onSelectedItemsChanged. That method re-sums the page times and refreshes the value viewer with
 * the current page's type and checked sequence numbers. State holds only the ModuleParams, which
 * children use when no saved bundle exists, and the nested Fragment builds the argument bundle,
 * adds a title and starts the screen.
 */
package de.brilevia.modules.autoData.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.List;

public class AutoDataScheduleViewer extends Controller<AutoDataScheduleViewer.State> {

	ViewPager viewPager;
	TabPageIndicator indicator;

	ControllerPagerAdapter<Integer> intervalsAdapter;
	AutoDataIntervalValueViewer intervalValueViewer;

	/**
	 * Builds the key for a page's saved state from its type and index, so type 1 at index 1 gives
	 * "1-1"; the same function goes to the adapter at construction and to onSaveInstanceState,
	 * which keeps saved and restored keys the same.
	 */
	F.Function2<Integer, Integer, String> saveInstanceBundleKey = new F.Function2<Integer, Integer, String>() {
		@Override
		public String perform(Integer type, Integer index) {
			return String.format("%s-%s", type, index);
		}
	};

	public AutoDataScheduleViewer(AppContext appContext, ViewGroup container, Bundle args) {
		super(appContext, container, args, State.class);
		init(args);
	}

	void init(Bundle args) {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.master_slave_layout_auto, container, true);
		// The intervals layout is inflated into the master pane that the line above just created,
		// so this order is needed for the pager and indicator lookups below to find their views.
		inflater.inflate(R.layout.autodata_intervals, (ViewGroup) container.findViewById(R.id.master), true);

		viewPager = (ViewPager) container.findViewById(R.id.viewPager);
		indicator = (TabPageIndicator) container.findViewById(R.id.indicator);

		// page 0: main inspection, page 1: additional inspection
		final List<Integer> types = Arrays.asList(0, 1);
		// The adapter makes one sub-controller per type through this factory, and each one gets a
		// listener that forwards its selection changes to this screen.
		intervalsAdapter = new ControllerPagerAdapter<>(getContext(), types, args, new F.Function3<Integer, ViewGroup, Bundle, Controller>() {

			@Override
			public final Controller perform(Integer type, ViewGroup container, Bundle args) {

				final AutoDataIntervalsViewer subController = getIntervalsViewer(type, container, args);

				subController.setOnSelectedItemsChanged(new F.Callback<AutoDataIntervalsViewer, Void>(subController) {

					@Override
					public void perform(AutoDataIntervalsViewer item, Void data) {
						onSelectedItemsChanged(item);

					}
				});

				return subController;

			}
		}, saveInstanceBundleKey);

		// A page title is its inspection name, with the page's time appended when that time is
		// nonzero; for example, a time of 1.5 on page 0 gives the main-inspection text followed by
		// " (1.5)".
		intervalsAdapter.setTitleProvider(new F.Function3<Controller, Integer, Integer, String>() {
			@Override
			public String perform(Controller controller, Integer type, Integer index) {
				AutoDataIntervalsViewer subController = (AutoDataIntervalsViewer) controller;

				double time = subController.getTime();

				String title = null;
				if (type != null) {
					switch (type) {
					case 0:
						title = getContext().getString(R.string.textMainInspection);
						break;
					case 1:
						title = getContext().getString(R.string.textAdditionalInspection);
						break;
					}
				}

				if (time != 0) {
					title = String.format("%s (%s)", title, "" + time);
				}

				return title != null ? title : null;
			}
		});

		viewPager.setAdapter(intervalsAdapter);
		indicator.setViewPager(viewPager);

		// The value viewer fills the slave pane and takes any state restored from args.
		intervalValueViewer = getIntervalValueViewer((ViewGroup) container.findViewById(R.id.slave), args);

		// Page changes are observed through the indicator, so the listener is attached only after
		// the indicator has been bound to the pager above.
		initEventListeners();

	}

	void initEventListeners() {

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Switching tabs points the value viewer at the type and checked intervals of the
				// newly shown page.
				onSelectedItemsChanged((AutoDataIntervalsViewer) intervalsAdapter.getController(position));
			}
		});

	}

	void onSelectedItemsChanged(AutoDataIntervalsViewer subController) {

		updateTimes();
		intervalValueViewer.refresh(subController.getType(), getSeqs(subController.getIntervals()));

	}

	AutoDataIntervalsViewer getIntervalsViewer(Integer type, ViewGroup container, Bundle args) {

		// A null bundle means nothing was restored for this page, so a new one is built from the
		// type and this screen's params; otherwise the given bundle is used as is.
		Bundle wrapper = args == null ? AutoDataIntervalsViewer.getWrapperBundle(appContext, type, state.params) : args;
		final AutoDataIntervalsViewer subController = new AutoDataIntervalsViewer(appContext, container, wrapper);

		return subController;

	}

	AutoDataIntervalValueViewer getIntervalValueViewer(ViewGroup container, Bundle args) {

		// Restored state is looked up under the value viewer's class name; if there are no args or
		// no such entry, a fresh bundle is built from params.
		Bundle bundle = args != null ? args.getBundle(AutoDataIntervalValueViewer.class.getName()) : null;
		bundle = bundle == null ? AutoDataIntervalValueViewer.getWrapperBundle(appContext, state.params) : bundle;
		return new AutoDataIntervalValueViewer(appContext, container, bundle);

	}

	@Override
	public void refresh() {

		// Every page is refreshed before updateTimes runs, so the sum reads current page times.
		final int max = intervalsAdapter.getCount();
		for (int i = 0; i < max; i++) {
			intervalsAdapter.refresh(i, false);
		}

		updateTimes();
		intervalValueViewer.refresh();

	}

	void updateTimes() {

		final int max = intervalsAdapter.getCount();

		// Adds up the times of all pages, so pages with 1.2 and 0.3 give 1.5, which is rounded
		// before it is shown.
		double time = 0;
		for (int i = 0; i < max; i++) {

			AutoDataIntervalsViewer controller = (AutoDataIntervalsViewer) intervalsAdapter.getController(i);
			time += controller.getTime();

		}

		time = Utils.roundDouble(time);
		updateTimeLabel(time);
		// The indicator redraws its tabs, whose titles include each page's time.
		indicator.notifyDataSetChanged();
	}

	@SuppressLint("StringFormatInvalid")
	void updateTimeLabel(double time) {

		// A total of zero gives null text, which hides the label; any other total is formatted
		// into the total-working-time string.
		String labelText = time != 0 ? String.format(appContext.getString(R.string.textTotalWorkingTime), time) : null;
		final TextView textTotalTime = Utils.ViewHolder.get(container, R.id.textTotalTime);

		textTotalTime.setText(labelText);
		F.setViewVisibility(textTotalTime, TextUtils.isEmpty(labelText) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each page is saved under the same type-index key that the adapter reads when it
		// restores.
		intervalsAdapter.onSaveInstanceState(outState, new F.Function3<Controller, Integer, Integer, String>() {

			@Override
			public String perform(Controller controller, Integer type, Integer index) {

				return saveInstanceBundleKey.perform(type, index);
			}
		});
		
		Controller.onSaveInstanceState(intervalValueViewer, outState);
	}

	@Override
	protected void onDestroy() {

		// The adapter tears down every page controller, and then the value viewer is destroyed.
		intervalsAdapter.destroy();
		Controller.destroy(intervalValueViewer);

	}

	/**
	 * Maps each checked interval to its SEQ and each unchecked one to null, then passes the result
	 * to Utils.translateUniqueNotNull.
	 */
	static List<Integer> getSeqs(List<AutoDataInterval> list) {

		return Utils.translateUniqueNotNull(list, new Utils.Function<AutoDataInterval, Integer>() {
			@Override
			public Integer perform(AutoDataInterval interval) {
				return interval.Checked ? interval.SEQ : null;
			}
		});

	}

	/**
	 * Builds the argument bundle, which holds only the params, written through Controller.toBundle
	 * for this class.
	 */
	static Bundle getWrapperBundle(ModuleParams params) {

		Bundle result = new Bundle();
		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, AutoDataScheduleViewer.class);

		return result;
	}

	public static class State extends ControllerState {

		ModuleParams params;

		@Override
		public void fromBundle(Bundle in) {
			params = in.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle out) {
			out.putParcelable("PARAMS", params);

		}

	}

	public static class Fragment extends ControllerFragment<AutoDataScheduleViewer> {

		/**
		 * The title is stored as a plain "title" string beside the controller state in the same
		 * args bundle.
		 */
		static Fragment newInstance(String title, ModuleParams params) {

			Fragment result = new Fragment();

			Bundle args = AutoDataScheduleViewer.getWrapperBundle(params);
			args.putString("title", title);
			result.setArguments(args);

			return result;

		}

		@Override
		protected AutoDataScheduleViewer createController(AppContext appContext, ViewGroup root, Bundle args) {
			return new AutoDataScheduleViewer(appContext, root, getBundle(args));
		}

		public static void start(Context context, ModuleParams params) {

			// The title has the form "typeName - linkName", both taken from params.
			BaseFragment.startNewFragment(context, newInstance(String.format("%s - %s", params.typeName, params.getAutoDataLinkName()), params));

		}

	}

}
