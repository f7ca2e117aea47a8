/*
 * Lists AutoDataIntervalValue entries under headers, with each entry's Header as the group key for
 * the list-header base adapter. Header views show Header in the standard android.R.id.text1 field.
 * Item views show Title and Subtitle in the title and subtitle fields of the text-group layout. A
 * passed-in convertView is reused, and a new view is inflated only when it is null.
 */
package de.brilevia.modules.autoData.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValue;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class AutoDataIntervalValueAdapter extends TecCat_ListHeaderAdapter<AutoDataIntervalValue> {
    public AutoDataIntervalValueAdapter(Context context, List<AutoDataIntervalValue> items) {
        super(context, R.layout.autodata_textgroup_item, R.layout.autodata_textgroup_header, items);
    }

    @Override
    protected Object getGroupKey(AutoDataIntervalValue item, int position) {
        return item.Header;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerResId, parent, false);

        AutoDataIntervalValue item = getItem(position);

        TextView textView = (TextView) Utils.ViewHolder.get(convertView, android.R.id.text1);
        textView.setText(item.Header);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the list view adds the returned row to the parent itself.
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        AutoDataIntervalValue item = getItem(position);

        TextView textView;
        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
        textView.setText(item.Title);

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.subtitle);
        textView.setText(item.Subtitle);

        return convertView;
    }
}
