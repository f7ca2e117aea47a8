/*
 * Adapter for the About grid. Each cell uses the about_image_link_item layout given to the
 * superclass and loads its row's ImageUrl into the cell's image view through ImageLoader. A
 * recycled convertView is reused when the list supplies one, and a new view is inflated only
 * otherwise.
 */
package de.brilevia.modules.about.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.common.repository.data.ImageLink;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

import java.util.List;

public class ImageLinkAdapter extends TecCat_ListAdapter<ImageLink>
{
    public ImageLinkAdapter(Context context, List<ImageLink> data)
    {
        super(context, R.layout.about_image_link_item, data);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
            view = inflater.inflate(itemResId, parent, false);

        ImageLink row = getItem(position);

        ImageView imageView = (ImageView) Utils.ViewHolder.get(view, R.id.image);

        ImageLoader.load(row.ImageUrl, imageView);

        return view;
    }
}
