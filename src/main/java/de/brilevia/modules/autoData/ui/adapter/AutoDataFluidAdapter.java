/*
 * Shows AutoDataTech rows as a read-only list split by headers. Each row's Header is the group key
 * passed to the list-header base adapter, which supplies the inflater, the two layout ids and
 * getItem. getHeaderView puts the group's Header into the header layout, and getView fills the
 * left, center and right text fields of each row. A convertView passed in is reused, and a new
 * view is inflated only when none is given.
 */
package de.brilevia.modules.autoData.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.autoData.repository.data.AutoDataTech;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class AutoDataFluidAdapter extends TecCat_ListHeaderAdapter<AutoDataTech> {
    public AutoDataFluidAdapter(Context context, List<AutoDataTech> items) {
        super(context, R.layout.autodata_fluid_item, R.layout.autodata_fluid_header, items);
    }

    @Override
    protected Object getGroupKey(AutoDataTech item, int position) {
        return item.Header;
    }

    /**
     * Returning false for every position makes all rows non-clickable, so the list is display
     * only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerResId, parent, false);

        AutoDataTech item = getItem(position);

        TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.textView);
        textView.setText(item.Header);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        AutoDataTech item = getItem(position);

        TextView textView;

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.left);
        textView.setText(item.TextLeft);

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.center);
        textView.setText(item.TextCenter);

        textView = (TextView) Utils.ViewHolder.get(convertView, R.id.right);
        textView.setText(item.TextRight);

        return convertView;
    }
}
