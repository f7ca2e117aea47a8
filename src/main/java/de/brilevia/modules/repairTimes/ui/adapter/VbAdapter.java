/*
 * Binds Vb entries to rows showing a title and an optional description, which is hidden when it is
 * null or empty. Every row reports itself as disabled, so the list only displays data and accepts
 * no selection.
 */
package de.brilevia.modules.repairTimes.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.repairTimes.repository.data.Vb;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class VbAdapter extends TecCat_ListAdapter<Vb>
{
	public VbAdapter(Context context, List<Vb> items)
	{
		super(context, R.layout.repair_times_vb_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		Vb item = getItem(position);

		TextView textTitle = Utils.ViewHolder.get(convertView, R.id.title);
		textTitle.setText(item.Title);

		TextView textDescription = Utils.ViewHolder.get(convertView, R.id.description);
        setDescription(textDescription, item.Description);

		return convertView;
	}

    void setDescription(TextView textView, String description)
    {
        textView.setText(description);
        // An empty or null description collapses its TextView through F.setViewVisibility, so a
        // row without one shows only its title.
        F.setViewVisibility(textView, !TextUtils.isEmpty(description));
    }

	@Override
	public boolean isEnabled(int position)
	{
		// Returning false for every position makes each row unselectable.
		return false;
	}

}
