/*
 * Binds service intervals into a list grouped under header rows, where each row can be ticked with
 * a checkbox. Rows whose interval is not enabled hide the checkbox, swallow touches and report
 * themselves as disabled. A click toggles the row's checkbox, writes the new state back into the
 * Interval object and fires an optional callback. Callers can then ask hasCheckedItems whether any
 * interval is selected.
 */
package de.brilevia.modules.serviceData.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.serviceData.repository.data.Interval;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class IntervalAdapter extends TecCat_ListHeaderAdapter<Interval>
{
    /**
     * Called with null after every checkbox toggle; it may stay unset.
     */
    F.Action<Void> onSelectedItemsChanged;

    public IntervalAdapter(Context context, List<Interval> items)
    {
        super(context, R.layout.service_data_interval_item, R.layout.service_data_interval_header, items);
    }

    public void setOnSelectedItemsChanged(F.Action<Void> onSelectedItemsChanged)
    {
        this.onSelectedItemsChanged = onSelectedItemsChanged;
    }

    @Override
    protected Object getGroupKey(Interval item, int index)
    {
        // Intervals that share a Header value fall into one group under one header row.
        return item.Header;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        final View view = convertView != null ? convertView : inflater.inflate(headerResId, parent, false);
        Interval interval = getItem(position);
        ((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(interval.Header);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final View view;
        if (convertView != null)
        {
            view = convertView;
        }
        else
        {
            view = inflater.inflate(itemResId, parent, false);
            // Listeners are attached only to newly inflated rows. Recycled rows keep theirs and
            // find their current item through the R.id.item tag set below.
            view.setOnTouchListener(onTouchListener);
            view.setOnClickListener(onClickListener);
        }

        Interval item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.title)).setText(item.Title);

        final TextView textVin = Utils.ViewHolder.get(view, R.id.description);
        textVin.setText(item.Description);
        // The description line is hidden when it is null or empty.
        F.setViewVisibility(textVin, !TextUtils.isEmpty(item.Description));

        final CheckBox checkBox = Utils.ViewHolder.get(view, R.id.checkbox);
        F.setViewVisibility(checkBox, item.Enabled);
        // The checked state is always set from the item, so a recycled row does not carry over the
        // tick of its earlier item.
        checkBox.setChecked(item.Checked);

        view.setTag(R.id.item, item);

        return view;
    }

    @Override
    public boolean isEnabled(int position)
    {
        Interval item = getItem(position);
        return item.Enabled;
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Interval item = (Interval) v.getTag(R.id.item);
            // Returning true consumes the touch for disabled intervals, so their click listener
            // never toggles.
            return !item.Enabled;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Interval item = (Interval) v.getTag(R.id.item);
            CheckBox checkBox = Utils.ViewHolder.get(v, R.id.checkbox);
            checkBox.toggle();

            // The new state is read back from the checkbox, so the model matches what is
            // displayed.
            item.Checked = checkBox.isChecked();

            if (onSelectedItemsChanged != null)
                onSelectedItemsChanged.perform(null);
        }
    };

    /**
     * Scans every position from 0 to getCount() and stops at the first checked interval. It
     * returns false for an empty list.
     */
    public boolean hasCheckedItems()
    {
        int count = getCount();
        for (int i = 0; i < count; ++i)
        {
            Interval interval = getItem(i);
            if (interval.Checked)
                return true;
        }
        return false;
    }
}
