/*
 * Adapts section items for a list. Checkboxes appear only when there is more than one item, and
 * items whose Available flag is false are shown faded. Checked state lives on the SectionItem
 * objects themselves: a row click toggles it, hasChecked and getCheckedItems read it, and the
 * callback reports after each toggle whether anything is still checked. Touch and click listeners
 * are attached only when a row is inflated, so a change of checkbox mode forces new rows through
 * resetRecycles.
 */
package de.brilevia.modules.DAT.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SectionItemAdapter extends TecCat_ListAdapter<SectionItem>
{
	boolean showCheckbox;
	/**
	 * Set when the checkbox mode flips; while it is true, getView ignores convertView and inflates
	 * a fresh row.
	 */
	boolean resetRecycles;

	F.Action<Boolean> onItemCheckedChanged;

	public SectionItemAdapter(Context context, List<SectionItem> data)
	{
		super(context, R.layout.dat_section_item_viewer_item, data);
	}

	public void setOnItemCheckedChanged(F.Action<Boolean> onItemCheckedChanged)
	{
		this.onItemCheckedChanged = onItemCheckedChanged;
	}

	@Override
	public void setItems(List<SectionItem> items, boolean updateOriginalItems)
	{
		// checkboxes are only shown for more than one item; recycled views must be re-inflated when this changes
		boolean showCheckbox = F.count(items) > 1;
		if(this.showCheckbox != showCheckbox)
		{
			resetRecycles = true;
			// The flags differ here, so the toggle equals assigning the new value.
			this.showCheckbox = !this.showCheckbox;
		}

		super.setItems(items, updateOriginalItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null || resetRecycles)
		{
			convertView = inflater.inflate(itemResId, parent, false);
			// With listeners on the row, a click toggles the check instead of reaching the list's
			// item-click handler; single-item rows get none, so taps open the catalog.
			if(showCheckbox)
			{
				convertView.setOnTouchListener(onTouchListener);
				convertView.setOnClickListener(onClickListener);
			}
		}

		SectionItem item = getItem(position);
		boolean enabled = isEnabled(item);

		TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
		textView.setText(item.Text);
		textView.setAlpha(enabled ? 1.0f : 0.5f);

		CheckBox checkBox = (CheckBox) Utils.ViewHolder.get(convertView, R.id.checkBox);
		checkBox.setAlpha(enabled ? 1.0f : 0.5f);
		// Unavailable items never show a checkbox, even in checkbox mode.
		F.setViewVisibility(checkBox, showCheckbox && enabled);
		checkBox.setChecked(item.Checked);

		// The shared touch and click listeners read this tag to find the item of the row that
		// fired.
		convertView.setTag(R.id.item, item);
		return convertView;
	}

	@Override
	protected boolean isEnabled(SectionItem item)
	{
		return item.Available;
	}

	public boolean hasChecked()
	{
		return F.exists(items, null, new F.Function2<SectionItem, Object, Boolean>()
		{
			@Override
			public Boolean perform(SectionItem item, Object extra)
			{
				return item.Checked;
			}
		});
	}

	public List<SectionItem> getCheckedItems()
	{
		return F.filter(items, null, new F.Function2<SectionItem, Object, Boolean>()
		{
			@Override
			public Boolean perform(SectionItem item, Object extra)
			{
				return item.Checked;
			}
		});
	}

	void onItemCheckedChanged(boolean itemChecked)
	{
		if(onItemCheckedChanged != null)
		{
			// A fresh check proves something is checked without scanning; only an uncheck needs
			// hasChecked to look at the remaining items.
			if(itemChecked)
				onItemCheckedChanged.perform(true);

			else
				onItemCheckedChanged.perform(hasChecked());
		}
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			SectionItem item = (SectionItem) view.getTag(R.id.item);
			// Returning true consumes the touch on unavailable rows, so their click listener never
			// fires and they cannot be checked.
			return !isEnabled(item);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			SectionItem item = (SectionItem) view.getTag(R.id.item);
			item.Checked = !item.Checked;

			CheckBox checkBox = (CheckBox) Utils.ViewHolder.get(view, R.id.checkBox);
			checkBox.setChecked(item.Checked);

			onItemCheckedChanged(item.Checked);
		}
	};
}
