/*
 * Binds top generic articles to grid tiles, each showing the article name and its thumbnail.
 * Images load through a GlideLoader created with the app's download headers; it shows a wait
 * drawable while loading and uses not_found as its default image.
 */
package de.brilevia.modules.topGenArts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.modules.topGenArts.repository.data.TopGenArt;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class TopGenArtsAdapter extends TecCat_ListAdapter<TopGenArt>
{
	GlideLoader imgLoader;

	public TopGenArtsAdapter(Context context, List<TopGenArt> items)
	{
		super(context, R.layout.top_gen_arts_item, items);
		this.imgLoader = new GlideLoader(context, TeccatApp.getImageDownloadHeaders());
		imgLoader.setLoadingImage(R.drawable.wait);
		imgLoader.setDefaultImage(R.drawable.not_found);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views are reused; a tile is inflated from the item layout only when none is
		// available.
		if(convertView == null)
		{
			convertView = inflater.inflate(itemResId, parent, false);
		}
		
		TopGenArt item = getItem(position);
		
		TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
		textView.setText(item.GenBez);
		
		// The thumbnail is requested on every bind, so a recycled tile gets the image for its new
		// position.
		imgLoader.loadImage(item.Thumb, (ImageView) Utils.ViewHolder.get(convertView, R.id.image));

		return convertView;
	}
}
