/*
 * Binds each external link to a grid cell, loading its logo from the link's logo URL and showing
 * its description as the cell text.
 */
package de.brilevia.modules.externalLinks.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.enums.EKey;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.util.Utils;

import java.util.List;

public class ExternalLinksAdapter extends TecCat_ListAdapter<CustomerUserModuleMainExternSystem> {

    public ExternalLinksAdapter(Context context, List<CustomerUserModuleMainExternSystem> data) {
        super(context, R.layout.external_links_item, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        // Recycled views are reused; only new ones are inflated from the item layout given to the
        // superclass.
        if (view == null) {
            view = inflater.inflate(itemResId, container, false);
        }

        CustomerUserModuleMainExternSystem item = getItem(position);

        ImageView imageView = (ImageView)Utils.ViewHolder.get(view, R.id.image);
        // The logo URL is read from the item's key values on every bind, so a recycled cell gets
        // the logo of its new item.
        ImageLoader.load(item.getKeyValue(EKey.URL_Logo), imageView, R.drawable.not_found, R.drawable.wait);

        TextView textView = (TextView)Utils.ViewHolder.get(view, R.id.text);
        textView.setText(item.description);

        return view;
    }
}
