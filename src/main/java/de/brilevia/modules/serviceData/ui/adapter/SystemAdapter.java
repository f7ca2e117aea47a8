/*
 * Binds service-data systems into a list grouped under header rows. Items that share a Header
 * value form one group whose header row shows that value, and each item row shows the system's
 * Title. The single-choice mode given by the caller is passed on to the base header adapter.
 */
package de.brilevia.modules.serviceData.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.serviceData.repository.data.System;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SystemAdapter extends TecCat_ListHeaderAdapter<System>
{

    public SystemAdapter(Context context, List<System> items, int singleChoiceMode)
    {
        super(context, R.layout.service_data_system_item, R.layout.service_data_system_header, items, singleChoiceMode);
    }

    @Override
    protected Object getGroupKey(System item, int index)
    {
        return item.Header;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        // A recycled header view is reused as is; only its text is replaced.
        final View view = convertView != null ? convertView : inflater.inflate(headerResId, parent, false);
        System item = getItem(position);
        ((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(item.Header);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final View view = convertView != null ? convertView : inflater.inflate(itemResId, parent, false);
        System item = getItem(position);

        ((TextView) Utils.ViewHolder.get(view, R.id.title)).setText(item.Title);
        return view;
    }
}
