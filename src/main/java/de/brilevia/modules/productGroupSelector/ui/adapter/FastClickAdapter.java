/*
 * Shows each FastClick entry as a list row that displays its name as text and loads its image
 * asynchronously by way of ImageLoader.
 */
package de.brilevia.modules.productGroupSelector.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.productGroupSelector.repository.data.FastClick;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

import java.util.List;

public class FastClickAdapter extends TecCat_ListAdapter<FastClick> {

    public FastClickAdapter(Context context, List<FastClick> items) {
        super(context, R.layout.product_group_selector_fast_click_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is and only its contents are overwritten below; a new one is
        // inflated from the layout passed to the superclass constructor.
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        FastClick item = getItem(position);

        ((TextView) Utils.ViewHolder.get(convertView, R.id.text)).setText(item.Name);
        // The two drawables are the fallback when the image cannot be found and the placeholder
        // while loading.
        ImageLoader.load(item.Image, (ImageView) Utils.ViewHolder.get(convertView, R.id.image), R.drawable.not_found, R.drawable.wait);

        return convertView;
    }
}
