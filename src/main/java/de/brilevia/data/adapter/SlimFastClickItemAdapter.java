/*
 * Binds tree nodes to list rows that show the node's name and an image loaded from its URL, and
 * marks one row as selected while clearing its siblings. getView stores each row's node as a view
 * tag. The shared click listener reads that tag back to highlight the row and hand the node to the
 * action set by setOnItemClick. highlightView with a TreeNode finds the row by matching those
 * tags, so it only reaches rows that are currently children of the given parent.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SlimFastClickItemAdapter  extends TecCat_ListAdapter<TreeNode_V2>{

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            highlightView(view);

            TreeNode_V2 item = (TreeNode_V2) view.getTag(R.id.item);

            if (item != null && onItemClick != null)
            {
                onItemClick.perform(item);
            }
        }
    };
    F.Action<TreeNode_V2> onItemClick;
    private GlideLoader imgLoader;

    public SlimFastClickItemAdapter(Context context, List<TreeNode_V2> items)
    {
        super(context, R.layout.slim_fast_click_item, items);
        imgLoader = new GlideLoader(context, TeccatApp.getImageDownloadHeaders());
    }

    public void setOnItemClick(F.Action<TreeNode_V2> action)
    {
        onItemClick = action;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The listener is attached only when a row is inflated, and recycled rows keep it. The tag
        // set below tells the listener which node the row now shows.
        if (convertView == null)
        {
            convertView = inflater.inflate(itemResId, parent, false);
            convertView.setOnClickListener(onClickListener);
        }

        TreeNode_V2 item = getItem(position);
        convertView.setTag(R.id.item, item);

        TextView text = Utils.ViewHolder.get(convertView, R.id.text);

        text.setText(item.Name);
        imgLoader.loadImage(item.ImageUrl, (ImageView) Utils.ViewHolder.get(convertView, R.id.image));

        return convertView;
    }

    /**
     * Every sibling in the row's parent is deselected before this row is selected, so clicking one
     * row drops the highlight from the others.
     */
    void highlightView(View view)
    {
        ViewParent parent = view.getParent();

        if (parent != null && parent instanceof ViewGroup)
        {
            cleanHighlights((ViewGroup)parent);
        }

        view.setSelected(true);
    }

    void cleanHighlights(ViewGroup parent)
    {
        if(parent != null)
        {
            for(int i=0; i<parent.getChildCount();i++)
            {
                parent.getChildAt(i).setSelected(false);
            }
        }
    }

    public void highlightView(TreeNode selectedNode, ViewGroup parent)
    {
        cleanHighlights(parent);

        // Highlights are cleared first, so a null node, or a node with no row among the parent's
        // children, leaves nothing selected.
        if(selectedNode != null && parent != null)
        {
            View selectedView = null;

            //find corresponding view
            for(int i=0; i<parent.getChildCount(); i++)
            {
                View v = parent.getChildAt(i);
                TreeNode_V2 vNode = (TreeNode_V2)v.getTag(R.id.item);

                // A row matches when its node's NodeId equals the selected node's Id, and the
                // first match wins.
                if(vNode != null && vNode.NodeId == selectedNode.Id)
                {
                    selectedView = v;
                    break;
                }
            }

            if(selectedView != null)
            {
                highlightView(selectedView);
            }
        }
    }
}
