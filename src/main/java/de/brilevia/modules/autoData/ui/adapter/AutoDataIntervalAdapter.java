/*
 * Shows service intervals in an expandable list. Each group row shows the interval text, and each
 * child row shows one work time with its title, optional description and a checkbox. Expanding or
 * collapsing a group sets the interval's Checked flag. A click on a child row toggles its
 * checkbox, copies the new state into the AutoDataTime and then calls the optional callback. The
 * interval flags and the time flags together decide what getTime adds up. The adapter works
 * directly on the AutoDataInterval and AutoDataTime objects it was given, so its changes are
 * visible to anyone who holds the same list.
 */
package de.brilevia.modules.autoData.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ExpandableListAdapter;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.modules.autoData.repository.data.AutoDataTime;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * Lists service intervals as groups with their work times as checkable children. An expanded
 * interval counts as checked, so expanding and collapsing set the interval's Checked flag.
 */
public class AutoDataIntervalAdapter extends TecCat_ExpandableListAdapter<AutoDataInterval, AutoDataTime> {

    /**
     * This callback is optional. It is invoked only by child clicks, after the time's Checked flag
     * has been updated, so getTime already returns the new total when the callback runs.
     */
    F.Action<Void> onSelectedItemsChanged;

    public AutoDataIntervalAdapter(Context context, List<AutoDataInterval> items) {
        super(context, R.layout.autodata_interval_group, R.layout.autodata_interval_time_item, items);
    }

    public void setOnSelectedItemsChanged(F.Action<Void> callBack) {
        onSelectedItemsChanged = callBack;
    }

    /**
     * The interval's own list is returned, not a copy. The rows and the interval therefore share
     * the AutoDataTime objects whose Checked flags the clicks change.
     */
    @Override
    protected List<AutoDataTime> getChildren(AutoDataInterval interval) {
        return interval.Times;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        // super runs first, then the flag is set. Expanding does not call onSelectedItemsChanged,
        // so a listener that shows getTime is not told about the change.
        AutoDataInterval interval = getGroup(groupPosition);
        if (interval != null)
            interval.Checked = true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        // A collapsed interval drops out of getTime even when some of its times are still checked.
        AutoDataInterval interval = getGroup(groupPosition);
        if (interval != null)
            interval.Checked = false;
    }

    /**
     * Sum of the checked work times of all checked intervals, e.g. 1.2 + 0.3 = 1.5. Not rounded.
     */
    public double getTime() {
        double result = 0;

        List<AutoDataInterval> intervals = getGroups();
        // If there are no groups, the result is 0.0.
        if (intervals == null)
            return result;

        for (AutoDataInterval interval : intervals) {
            // The interval's own flag gates its times. For example, if A is expanded with times
            // 0.5 (checked) and 1.0 (unchecked), and B is collapsed with a checked 2.0, the result
            // is 0.5.
            if (interval == null || !interval.Checked || interval.Times == null)
                continue;

            for (AutoDataTime time : interval.Times) {
                // Null entries and null Time values are skipped rather than counted as zero hours.
                if (time != null && time.Checked && time.Time != null)
                    result += time.Time;
            }
        }

        return result;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are inflated only when none is recycled. A reused view keeps its old text until
        // the setText below overwrites it on every bind.
        if (convertView == null)
            convertView = inflater.inflate(groupResId, parent, false);

        AutoDataInterval item = getGroup(groupPosition);

        TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
        textView.setText(item.Text);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(childResId, parent, false);
            // The listener is attached only when a view is inflated; it finds its item through the
            // tag set on every bind.
            convertView.setOnClickListener(onChildClickListener);
        }

        // The item is looked up again on every bind, because a recycled view may now show a
        // different time.
        AutoDataTime item = getChild(groupPosition, childPosition);

        ((TextView) Utils.ViewHolder.get(convertView, R.id.title)).setText(item.Title);

        TextView description = Utils.ViewHolder.get(convertView, R.id.description);
        description.setText(item.Description);
        // TextUtils.isEmpty is true for both null and "", so a missing description and an empty
        // one are handled alike.
        F.setViewVisibility(description, !TextUtils.isEmpty(item.Description));

        CheckBox checkBox = Utils.ViewHolder.get(convertView, R.id.checkbox);
        // The checkbox is set from the item on every bind. Otherwise a recycled view would show
        // the checkbox state of the time it showed before.
        checkBox.setChecked(item.Checked);

        // The tag is refreshed on each bind, so the shared click listener always gets the time
        // this view currently shows.
        convertView.setTag(R.id.item, item);

        return convertView;
    }

    /**
     * One listener instance serves every child view. It carries no position and depends only on
     * the view's tag.
     */
    View.OnClickListener onChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must have been set by getChildView before the view can be clicked. Otherwise
            // item is null and the assignment below throws.
            AutoDataTime item = (AutoDataTime) v.getTag(R.id.item);
            CheckBox checkBox = Utils.ViewHolder.get(v, R.id.checkbox);
            // The view is toggled first and the item takes its value, so the next bind shows the
            // same state.
            checkBox.toggle();
            item.Checked = checkBox.isChecked();

            // The callback runs after item.Checked has changed, so anything it reads, such as
            // getTime, already reflects the click.
            if (onSelectedItemsChanged != null)
                onSelectedItemsChanged.perform(null);
        }
    };
}
