/*
 * Fills rows of parent_article_list_item with a ParentArticle's part number, part description and
 * the name of its sourceDescription, inflating a layout only when no recycled view is supplied.
 */
package de.brilevia.ui.adatper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.object.ParentArticle;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ParentArticleListAdapter extends TecCat_ListAdapter<ParentArticle> {

    public ParentArticleListAdapter(Context context, List<ParentArticle> objects) {
        super(context, R.layout.parent_article_list_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);
        }

        // sourceDescription must be non-null, because name() is called on it; the enum constant's
        // name is shown exactly as declared.
        ParentArticle item = getItem(position);

        ((TextView)Utils.ViewHolder.get(convertView, R.id.partNumber)).setText(item.partNumber);
        ((TextView)Utils.ViewHolder.get(convertView, R.id.partDescription)).setText(item.partDescription);
        ((TextView)Utils.ViewHolder.get(convertView, R.id.sourceDescription)).setText(item.sourceDescription.name());

        return convertView;
    }
}
