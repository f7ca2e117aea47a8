/*
 * Binds VorFolge entries to rows with a title, an optional description and a time. All three
 * values come directly from the item, and every row is disabled, so the list cannot be selected.
 */
package de.brilevia.modules.repairTimes.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.repairTimes.repository.data.VorFolge;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class VorFolgeAdapter extends TecCat_ListAdapter<VorFolge>
{
	public VorFolgeAdapter(Context context, List<VorFolge> items)
	{
		super(context, R.layout.repair_times_vor_folge_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		VorFolge item = getItem(position);

		TextView textTitle = Utils.ViewHolder.get(convertView, R.id.title);
		textTitle.setText(item.Title);

		TextView textDescription = Utils.ViewHolder.get(convertView, R.id.description);
        setDescription(textDescription, item.Description);

		TextView textTime = Utils.ViewHolder.get(convertView, R.id.time);
		// The time is set as plain text; unlike HaAdapter, no part of it is bolded, so a value
		// without " h" is shown unchanged.
		textTime.setText(item.Time);

		return convertView;
	}

    void setDescription(TextView textView, String description)
    {
        textView.setText(description);
        // The description view is hidden whenever the text is null or empty.
        F.setViewVisibility(textView, !TextUtils.isEmpty(description));
    }

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

}
