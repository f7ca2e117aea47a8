/*
 * Shows each string of a list as the title of a row, and isEnabled returns false for every
 * position so no row can be selected.
 */
package de.brilevia.modules.repairTimes.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class HinweisAdapter extends TecCat_ListAdapter<String>
{
	public HinweisAdapter(Context context, List<String> items)
	{
		super(context, R.layout.repair_times_hinweis_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		String item = getItem(position);

		TextView textTitle = Utils.ViewHolder.get(convertView, R.id.title);
		textTitle.setText(item);

		return convertView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}
}
