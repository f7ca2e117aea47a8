/*
 * Binds series entries to rows that show each entry's Name and an image. Every row loads the
 * single imgUrl given to the constructor, with the catalog-type icon as its default, and
 * convertView is reused when supplied.
 */
package de.brilevia.modules.vehicleSelectionModule.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

import java.util.List;

public class SeriesAdapter extends TecCat_ListAdapter<KSeries>
{
	String imgUrl;
	int defaultImg;

	public SeriesAdapter(Context context, List<KSeries> seriesList, String imgUrl, ECatalogType catalogType)
	{
		super(context, R.layout.view_image_title_item, seriesList);

		this.imgUrl = imgUrl;
		defaultImg = getDefaultImage(catalogType);
	}

	int getDefaultImage(ECatalogType catalogType)
	{
		return Utils.getCatalogItemIcon(catalogType);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		ImageView image = Utils.ViewHolder.get(convertView, R.id.image);
		// Uses the same URL for every position, so rows differ only in their title.
		ImageLoader.load(imgUrl, image, defaultImg, defaultImg);

		TextView title = Utils.ViewHolder.get(convertView, R.id.title);
		title.setText(getItem(position).Name);

		return convertView;
	}
}
