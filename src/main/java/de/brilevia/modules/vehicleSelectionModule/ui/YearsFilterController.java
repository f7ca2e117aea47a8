/*
 * Shows a sorted row of years as selectable items inside a horizontal scroll view and tracks one
 * chosen year, or none. The controller hands its list to YearsFilterAdapter, which builds every
 * item view directly into an inner container. On a click the adapter toggles its own selection and
 * calls back here. The controller then writes the year to the hosting CatalogActivity, removes the
 * following fragments, stores the year in State and notifies the optional listener. setYears must
 * supply data before refresh can show anything.
 */
package de.brilevia.modules.vehicleSelectionModule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YearsFilterController extends Controller<YearsFilterController.State>
{
	// REGION State
	public static class State extends ControllerState
	{
		static final String SELECTED_YEAR_KEY = "selected_year";

		List<Integer> data;
		Integer selectedYear;

		@Override
		public void fromBundle(Bundle bundle)
		{
			// Reads the list under the literal key "DATA", which toBundle writes, so the two keys
			// must stay in step.
			data = bundle.getIntegerArrayList("DATA");
			selectedYear = F.getInteger(bundle, SELECTED_YEAR_KEY);
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putIntegerArrayList("DATA", (ArrayList<Integer>) data);
			F.putInteger(bundle, SELECTED_YEAR_KEY, selectedYear);
		}
	}
	// ENDREGION

	YearsFilterAdapter adapter;
	/**
	 * This listener is optional, because the click handler checks it for null.
	 */
	F.Action<Integer> onSelectedItemChanged;

	public YearsFilterController(AppContext appContext, ViewGroup container, Bundle savedState)
	{
		super(appContext, container, savedState, State.class);

		init();
	}

	void init()
	{
		// Inflates into container first, because the findViewById calls below need the inner
		// container and the scroll view.
		LayoutInflater.from(getContext()).inflate(R.layout.years_filter, container, true);

		adapter = new YearsFilterAdapter(getContext(), state.data, (ViewGroup) container.findViewById(R.id.container));

		// The year kept in the activity is passed first to F.defaultIfNull, ahead of the restored
		// state, so a year stored by an earlier click is reused.
		state.selectedYear = F.defaultIfNull(getSharedSelectedYear(), state.selectedYear);

		initEventListeners();
	}

	void initEventListeners()
	{
		adapter.setOnClickListener(new F.Action<Integer>()
		{
			@Override
			public void perform(Integer selectedYear)
			{
				// The shared value is written before the later fragments are removed and before
				// the listener runs. A null year here means the already selected year was clicked
				// again to clear it.
				setSharedSelectedYear(selectedYear);
				removeNextFragment();
				state.selectedYear = selectedYear;
				if (onSelectedItemChanged != null)
					onSelectedItemChanged.perform(selectedYear);
			}
		});
	}

	public void setOnSelectedItemChanged(F.Action<Integer> onSelectedItemChanged)
	{
		this.onSelectedItemChanged = onSelectedItemChanged;
	}

	public Integer getSelectedYear()
	{
		return state.selectedYear;
	}

	@Override
	public void refresh()
	{
		showData();
	}

	void showData()
	{
		// getSelectedView is read after this call because the adapter's notifyDataSetChanged
		// resets it, and getView records it while the items are rebuilt.
		adapter.setItems(state.data, state.selectedYear, true);

		final View finalSelectedView = adapter.getSelectedView();

		final HorizontalScrollView scrollView = ((HorizontalScrollView) container.findViewById(R.id.scrollContainer));

		// The 100 ms delay lets the new views be laid out so that getLeft and getWidth hold real
		// values. Example: an item with left 400 and width 100 in a scroll view 300 wide scrolls
		// to 400 + 50 - 150 = 300, which centres it. With no selection the view scrolls to the
		// right end, where the largest year sits after sorting.
		scrollView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (finalSelectedView != null)
					scrollView.scrollTo(finalSelectedView.getLeft() + finalSelectedView.getWidth() / 2 - scrollView.getWidth() / 2, 0);
				else
					scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 100);
	}

	public void setYears(List<Integer> years)
	{
		// Sorts the caller's list in place, ascending.
		Collections.sort(years);

		state.data = years;

		refresh();
	}

	private Integer getSharedSelectedYear()
	{
		return (Integer) ((CatalogActivity) getContext()).getValue("SELECTED_YEAR");
	}

	private void setSharedSelectedYear(Integer year)
	{
		((CatalogActivity) getContext()).setValue("SELECTED_YEAR", year);
	}

	private void removeNextFragment()
	{
		((CatalogActivity) getContext()).removeNextFragments();
	}

	@Override
	protected void onDestroy()
	{
	}

	// REGION Classes
	static class YearsFilterAdapter extends TecCat_ListAdapter<Integer>
	{
		/**
		 * Inner layout that gets one child view per year.
		 */
		ViewGroup container;
		View selectedView;
		Integer selectedYear;

		public YearsFilterAdapter(Context context, List<Integer> items, ViewGroup container)
		{
			super(context, R.layout.years_filter_item, items);

			this.container = container;
		}

		void setOnClickListener(F.Action<Integer> onClickListener)
		{
			this.onClickAction = onClickListener;
		}

		void setItems(List<Integer> items, Integer selectedYear, boolean forceRefresh)
		{
			this.selectedYear = selectedYear;

			setItems(items, forceRefresh);
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Discards all children and recreates them with a null convertView. getView sets
			// selectedView again for the matching year, so it stays null when no year matches.
			super.notifyDataSetChanged();

			selectedView = null;

			container.removeAllViews();

			for (int i = 0, c = getCount(); i < c; i++)
				container.addView(getView(i, null, container));
		}

		F.Action<Integer> onClickAction;
		View.OnClickListener onClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Integer year = (Integer) v.getTag(R.id.item);

				// Clears the selection on every child first. Clicking the selected year clears it
				// and sends null; any other click selects only that view. Example: with 2015
				// selected, clicking 2015 sends null and clicking 2018 sends 2018.
				for (int i = 0, c = container.getChildCount(); i < c; i++)
					container.getChildAt(i).setSelected(false);

				if (year.equals(selectedYear))
					selectedYear = null;
				else
				{
					selectedYear = year;
					v.setSelected(true);
				}

				// onClickAction is called without a null check, so it must have been set; the
				// controller sets it in init.
				onClickAction.perform(selectedYear);
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Always inflates a new view, because each item becomes a permanent child of the
			// container.
			convertView = inflater.inflate(itemResId, parent, false);

			TextView yearTextView = (TextView) convertView.findViewById(R.id.text);
			yearTextView.setText(Integer.toString(getItem(position)));

			convertView.setTag(R.id.item, getItem(position));

			convertView.setOnClickListener(onClick);

			if (getItem(position).equals(selectedYear))
			{
				convertView.setSelected(true);
				selectedView = convertView;
			}

			return convertView;
		}

		View getSelectedView()
		{
			return selectedView;
		}
	}
	// END REGION
}
