/*
 * Shows tree nodes as fast-click rows, each with the node's name and an image loaded from its URL
 * by a GlideLoader built once per adapter.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class FastClickItemAdapter extends TecCat_ListAdapter<TreeNode_V2>{
	
	private GlideLoader imgLoader;
	
	public FastClickItemAdapter(Context context, List<TreeNode_V2> items) {
		super(context, R.layout.fast_click_item, items);
		
		// The loader sends the app's image download headers, shows the wait drawable while loading
		// and the decoded not-found bitmap as its default image.
		imgLoader= new GlideLoader(context, TeccatApp.getImageDownloadHeaders());
		imgLoader.setLoadingImage(R.drawable.wait);
	
		// Decoded once here and shared by all rows, rather than per getView call.
		imgLoader.setDefaultImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.not_found));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(itemResId, parent, false);
		}

		TreeNode_V2 item = getItem(position);

		
		((TextView) Utils.ViewHolder.get(convertView, R.id.text)).setText(item.Name);

		// Recycled rows get the new URL, so the loader decides what the reused image view shows.
		imgLoader.loadImage(item .ImageUrl, (ImageView) Utils.ViewHolder.get(convertView, R.id.image));
	
		return convertView;
	}

}
