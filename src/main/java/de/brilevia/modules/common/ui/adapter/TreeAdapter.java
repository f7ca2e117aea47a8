/*
 * Binds each Tree entry's title and description into a row of the tree_item layout. The row view
 * is inflated only when the list passes in no recycled view to reuse.
 */
package de.brilevia.modules.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * Adapter zum Anzeigen des Treemenues
 */
public class TreeAdapter extends TecCat_ListAdapter<Tree>{

  public TreeAdapter(Context context, List<Tree> datalist) {
    super(context, R.layout.tree_item, datalist);
  }

  @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as it is. Inflating with attachToRoot false leaves it to the list
    // to add the new view to its parent.
    if (convertView == null) {
      convertView = inflater.inflate(itemResId, parent, false);
    }
    
    Tree item = getItem(position);
    
    TextView textView = (TextView) Utils.ViewHolder.get(convertView, R.id.title);
    textView.setText(item.Title);

    textView = (TextView) Utils.ViewHolder.get(convertView, R.id.description);
    textView.setText(item.Description);
    
    return convertView;
	}
  
}
