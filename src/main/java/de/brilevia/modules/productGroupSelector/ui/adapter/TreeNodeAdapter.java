/*
 * Lists TreeNode entries in a grid with section headers, where each node's Group value decides
 * which section it belongs to. Item rows show the node name and a hint icon that differs when the
 * node has children. Header rows show the group text and are hidden when there is at most one
 * group. Column count comes from an integer resource, so it can differ per device configuration.
 */
package de.brilevia.modules.productGroupSelector.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class TreeNodeAdapter extends TecCat_ListHeaderAdapter<TreeNode> {

    public TreeNodeAdapter(Context context, List<TreeNode> items) {
        // Item and header layouts are passed separately; the last argument is the number of
        // columns read from the catalog_column_count resource.
        super(context, R.layout.product_group_selector_tree_node_item, R.layout.product_group_selector_tree_node_header, items, context.getResources().getInteger(R.integer.catalog_column_count));
    }

    @Override
    protected Object getGroupKey(TreeNode node, int position) {
        // Nodes with an equal Group value fall under the same header; a null node yields a null
        // key.
        return (node != null) ? node.Group : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);

        TreeNode item = getItem(position);

        ((TextView) Utils.ViewHolder.get(convertView, R.id.title)).setText(item.Name);
        ((ImageView) Utils.ViewHolder.get(convertView, R.id.hint)).setImageResource((item.ChildCount > 0) ? R.drawable.hint_next_item : R.drawable.hint);

        return convertView;
    }

    /**
     * Header text is taken from the node at the given position, so it shows that node's Group.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerResId, parent, false);

        TreeNode item = getItem(position);

        ((TextView) Utils.ViewHolder.get(convertView, android.R.id.text1)).setText(item.Group);
        // Headers are hidden when the superclass's groups collection holds zero or one entry, so a
        // single section shows no header.
        F.setViewVisibility(convertView, F.count(groups) <= 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
