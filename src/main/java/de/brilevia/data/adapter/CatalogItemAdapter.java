/*
 * Fills catalog menu rows from AppHomeMenuItem entries, showing each item's name and drawable in a
 * title text view and an image view of the given row layout.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class CatalogItemAdapter extends TecCat_ListAdapter<AppHomeMenuItem> {

	public CatalogItemAdapter(Context context, int itemResId, List<AppHomeMenuItem> itemList) {
		super(context, itemResId, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup ll) {

		if (convertView == null) {
			// Inflated without a parent, so layout params from the row's root element are not
			// applied.
			convertView = inflater.inflate(itemResId, null);
		}

		AppHomeMenuItem item = getItem(position);

		TextView txtTitle = (TextView) Utils.ViewHolder.get(convertView, R.id.catalog_title);
		txtTitle.setText(item.Name);

		ImageView image = (ImageView) Utils.ViewHolder.get(convertView, R.id.catalog_img);
		image.setImageResource(item.ImageId);

		return convertView;

	}

}
