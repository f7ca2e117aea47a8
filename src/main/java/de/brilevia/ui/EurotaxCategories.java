/*
 * Lets the user narrow a fetched list of categories for a type number down to a single car id
 * through a dialog. The dialog opens with OK disabled while MGetCategories runs asynchronously. An
 * empty response closes the dialog and reports null, and a single entry closes it and reports that
 * entry's CarID. Otherwise Viewer builds one spinner per category description, each narrowed by
 * the choices above it. Each change reports the car id that results, or null while it is not
 * unique; that value enables and tags the OK button, whose click hands the tag to onCarSelected.
 */
package de.brilevia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import de.brilevia.data.task.MethodCallback;
import de.brilevia.method.eurotax.MGetCategories;
import de.brilevia.object.eurotax.Category;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.Action;
import de.brilevia.util.Utils.Function;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EurotaxCategories
{
	public static void show(final Context context, int teccatTypeNr, String title, final Action<Long> onCarSelected)
	{
		AlertDialog.Builder builder = Utils.getAlertDialogBuilder(context);

		builder.setTitle(title);

		final View eurotaxCategories = View.inflate(context, R.layout.eurotax_categories, null);
		builder.setCancelable(true);
		builder.setView(eurotaxCategories);
		builder.setPositiveButton(R.string.textOk, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// OK reads the car id from the positive button's tag, which the Viewer callback
				// sets.
				if (dialog instanceof AlertDialog)
				{
					AlertDialog onwerDialog = (AlertDialog) dialog;
					Button onwerButton = onwerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					Long carId = ((Long) onwerButton.getTag());
					onCarSelected.perform(carId);
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);

		Utils.ensureDialogButtonsTheme(dialog, context.getResources());
		
		dialog.show();
		
		if (context instanceof BaseActivity)
		{
			((BaseActivity) context).setDialog(dialog);
		}


		// The positive button exists only once the dialog is shown, so it is disabled after
		// show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		final MGetCategories m = new MGetCategories(teccatTypeNr);

		m.setCallback(new MethodCallback()
		{
			@Override
			public void onError(int errorCode)
			{
				// An error runs the same handling as a response.
				onResponse();
			}

			@Override
			public void onResponse()
			{
				BaseFragment.loadingProgressVisibility(eurotaxCategories, false);
				ViewGroup categories = (ViewGroup) eurotaxCategories.findViewById(R.id.categories);
				if (m.Response.isEmpty())
				{
					dialog.dismiss();
					onCarSelected.perform(null);
				}
				else if (m.Response.size() == 1)
				{
					dialog.dismiss();
					onCarSelected.perform(m.Response.get(0).CarID);
				}
				else
				{
					// When the dialog stays open, OK is enabled only while a unique car id is
					// tagged on it.
					Viewer.show(m.Response, context, categories, new Action<Long>()
					{
						@Override
						public void perform(Long value)
						{
							Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
							button.setEnabled(value != null);
							button.setTag(value);
						}
					});
				}
			}
		});

		new MethodWorkerAsync().execute(m);
	}

	static class Viewer
	{
		List<Category> items;
		Context context;
		ViewGroup container;
		LayoutInflater inflater;
		Action<Long> onCarSelected;

		Map<String, List<Category>> categories;
		String[] keys;
		String[] selections;
		List<String>[] values;
		Set<Long> cars;

		public Viewer(List<Category> items, Context context, ViewGroup container, Action<Long> onCarSelected)
		{
			this.items = items;
			this.context = context;
			this.container = container;
			this.onCarSelected = onCarSelected;
			this.inflater = LayoutInflater.from(context);

			// Sorts by SortOrder, then by formatted value, so each group's entries, and with them
			// the spinner options, keep that order.
			Collections.sort(items, new Comparator<Category>()
			{
				@Override
				public int compare(Category lhs, Category rhs)
				{
					int compare = lhs.SortOrder.compareTo(rhs.SortOrder);
					if (compare == 0)
					{
						compare = lhs.geFormattedCategoryVal().compareTo(rhs.geFormattedCategoryVal());
					}
					return compare;
				}
			});

			this.categories = Utils.groupList(items, new Function<Category, String>()
			{
				@Override
				public String perform(Category entry)
				{
					return entry.CategoryDesc;
				}
			});
			// Each key is one level; values[i] holds that level's options and selections[i] the
			// chosen value, or null.
			this.keys = categories.keySet().toArray(new String[0]);
			this.values = new List[keys.length];
			this.selections = new String[categories.size()];
			this.cars = new HashSet<Long>();
			for (Category category : items)
			{
				cars.add(category.CarID);
			}
		}

		void show()
		{
			// Reports null first, so OK starts disabled before level 0 is built.
			onCarSelected.perform(null);
			show(0);
		}

		@SuppressLint("WrongViewCast")
		void show(final int index)
		{
			// Beyond the last level there is nothing more to show.
			if (index >= keys.length) { return; }

			final String key = keys[index];
			View view = container.findViewWithTag(key);
			values[index] = new ArrayList<String>();
			List<String> keyValues = values[index];

			// Options at this level are limited to cars that match every selection above it, with
			// duplicate values dropped.
			List<Long> carIds = getCarIds(index);
			for (Category category : categories.get(key))
			{
				if (carIds.contains(category.CarID) && !keyValues.contains(category.geFormattedCategoryVal()))
				{
					keyValues.add(category.geFormattedCategoryVal());
				}
			}
			// A single option is chosen automatically. If that pins down one car, the row is
			// hidden and the cascade stops; otherwise the row is still shown, with that option
			// preselected.
			if (keyValues.size() == 1)
			{
				selections[index] = keyValues.get(0);
				Long carId = getCarId();
				onCarSelected.perform(carId);
				if (carId != null)
				{
					if (view != null)
						view.setVisibility(View.GONE);
					return;
				}
			}

			// The "select" placeholder at position 0 keeps spinner positions aligned with
			// values[index].
			keyValues.add(0, context.getString(R.string.textSelect));
			Spinner value;
			if (view == null)
			{
				view = inflater.inflate(R.layout.eurotax_category_item, container, false);
				view.setTag(key);

				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(key);

				container.addView(view);
				value = (Spinner) view.findViewById(R.id.value);
				// The listener is created once per row. Any change clears all lower selections,
				// and choosing the placeholder also hides the lower rows.
				value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
					{
						for (int i = index + 1; i < selections.length; i++)
						{
							selections[i] = null;
						}

						if (position == 0)
						{
							selections[index] = null;
							hide(index + 1);

							onCarSelected.perform(getCarId());
							return;
						}
						
						selections[index] = values[index].get(position);
						Long carId = getCarId();
						onCarSelected.perform(carId);
						show(index + 1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView)
					{
					}
				});
			}
			else
			{
				value = (Spinner) view.findViewById(R.id.value);
			}
			value.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, keyValues));
			// With exactly one real option (size 2 including the placeholder), that option is
			// preselected.
			value.setSelection(keyValues.size() == 2 ? 1 : 0);

			view.setVisibility(View.VISIBLE);
		}

		void hide(int index)
		{
			for (; index < keys.length; index++)
			{
				selections[index] = null;
				String key = keys[index];
				View view = container.findViewWithTag(key);
				if (view != null)
					view.setVisibility(View.GONE);
			}
		}

		Long getCarId()
		{
			// Applies all levels; returns the id only if exactly one car is left, otherwise null.
			List<Long> carIds = getCarIds(keys.length);

			if (carIds.size() == 1) { return carIds.get(0); }

			return null;
		}

		List<Long> getCarIds(int maxIndex)
		{
			// Starts from every car id and intersects with the ids matching each selection,
			// stopping at the first unselected level or once one id remains. For example, cars
			// {1,2,3}, level 0 "Diesel" matching {1,2} and level 1 matching {2} leave {2}.
			List<Long> possibleIds = new ArrayList<Long>(cars);
			for (int index = 0; index < maxIndex && index < keys.length; index++)
			{
				if (possibleIds.size() == 1)
				{
					return possibleIds;
				}
				Set<Long> currentIds = new HashSet<Long>();
				String selection = selections[index];
				if (selection == null)
				{
					break;
				}
				List<Category> list = categories.get(keys[index]);
				for (Category category : list)
				{
					if (category.geFormattedCategoryVal().equals(selection))
					{
						currentIds.add(category.CarID);
					}
				}
				possibleIds.retainAll(currentIds);
			}
			return possibleIds;
		}

		public static void show(List<Category> items, Context context, ViewGroup container, Action<Long> onCarSelected)
		{
			Viewer viewer = new Viewer(items, context, container, onCarSelected);
			viewer.show();
		}
	}
}
