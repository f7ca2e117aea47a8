/*
 * Adapts sections for a grouped grid. getGroupKey returns each section's Header for the base
 * header adapter to group by, getHeaderView shows that Header, and getView shows the section's
 * Title.
 */
package de.brilevia.modules.DAT.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SectionAdapter extends TecCat_ListHeaderAdapter<Section>
{
	public SectionAdapter(Context context, List<Section> data)
	{
		super(context, R.layout.dat_section_item, R.layout.dat_section_header, data);
	}

	@Override
	protected Object getGroupKey(Section item, int originalPositon)
	{
		// The key is the same value getHeaderView displays, so each header's text matches its
		// group key.
		return item.Header;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as is; new ones are inflated without attaching, leaving that
		// to the parent adapter view.
		if(convertView == null)
			convertView = inflater.inflate(headerResId, parent, false);

		Section section = getItem(position);
		TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.text);
		textView.setText(section.Header);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		Section section = getItem(position);
		TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
		textView.setText(section.Title);

		return convertView;
	}
}
