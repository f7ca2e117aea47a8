/*
 * Lists AutoDataLink entries grouped by their numeric Type, with a header naming each group and
 * one title line per link. getText turns a Type into a label: 1 gives the fluids string, 0 gives
 * the service-schedules string, and null or any other value gives null. Both labels are read from
 * resources the first time they are needed and kept in fields for later calls.
 */
package de.brilevia.modules.autoData.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class AutoDataLinkAdapter extends TecCat_ListHeaderAdapter<AutoDataLink> {
    public AutoDataLinkAdapter(Context context, List<AutoDataLink> items) {
        super(context, R.layout.autodata_link_item, R.layout.autodata_link_header, items);
    }

    @Override
    protected Object getGroupKey(AutoDataLink item, int position) {
        return item.Type;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerResId, parent, false);

        AutoDataLink item = getItem(position);

        TextView textView = (TextView) Utils.ViewHolder.get(convertView, android.R.id.text1);
        textView.setText(getText(item.Type));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        AutoDataLink item = getItem(position);

        String text = item.Name;
        // A Type 1 link with an empty or null Name falls back to the fluids label, so its row is
        // not blank; other types keep their Name even when it is empty.
        if (TextUtils.isEmpty(text) && item.Type != null && item.Type.equals(1))
            text = getText(item.Type);

        TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
        textView.setText(text);

        return convertView;
    }

    /**
     * Lazily filled label caches for getText; null means the string has not been loaded yet.
     */
    String textFluid, textSchedule;

    String getText(Integer type) {
        if (type == null)
            return null;
        if (type == 1) {
            if (textFluid == null)
                textFluid = context.getString(R.string.textFluids);
            return textFluid;
        } else if (type == 0) {
            if (textSchedule == null)
                textSchedule = context.getString(R.string.textServiceSchedules);
            return textSchedule;
        }
        return null;
    }
}
