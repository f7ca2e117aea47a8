/*
 * Binds manufacturer entries to a sectioned list with a header for each first character of the
 * entry's Bez. getGroupKey supplies that character both to the header views and to the section
 * indexer. Item views show Bez beside a thumbnail that has the catalog-type icon as its default
 * image.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

import java.util.List;

public class ManufacturerAdapter extends TecCat_ListHeaderAdapter<KHer>
{
	int defaultImage;

	public ManufacturerAdapter(Context context, List<KHer> items, int imageSize, ECatalogType catalogType)
	{
		super(context, R.layout.view_image_title_item, R.layout.view_grid_header, items, imageSize);

		defaultImage = getDefaultImage(catalogType);
	}

	int getDefaultImage(ECatalogType catalogType)
	{
		return Utils.getCatalogItemIcon(catalogType);
	}

	@Override
	protected Object getGroupKey(KHer item, int position)
	{
		// Groups by the first character, so "Audi" and "Alfa" share the key 'A'. A null or empty
		// Bez gives a null key.
		return F.isNullOrEmpty(item.Bez) ? null : item.Bez.charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(headerResId, parent, false);

		KHer item = getItem(position);

		TextView headerTextView = Utils.ViewHolder.get(convertView, R.id.text);
		headerTextView.setText(F.toString(getGroupKey(item, position)));

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		KHer item = getItem(position);

		ImageView imageView = Utils.ViewHolder.get(convertView, R.id.image);
		// Passes defaultImage, which the constructor chose from the catalog type, in both
		// image-resource parameters.
		ImageLoader.load(item.KHerThumb, imageView, defaultImage, defaultImage);

		TextView titleTextView = Utils.ViewHolder.get(convertView, R.id.title);
		titleTextView.setText(item.Bez);

		return convertView;
	}

	@Override
	public String getSectionIndexerString(int position)
	{
		// Uses the same key as the headers so that the indexer labels match them.
		return F.toString(getGroupKey(getItem(position), position));
	}
}
