/*
 * Feeds an expandable list where each group is a filter entry and its children come from that
 * entry's own item list. Each child is shown as a checkbox row with a name and an article count.
 * The adapter keeps the shown list in items and a full copy in rawItems, and getItems returns the
 * shown list. The public setItems replaces both lists, while filterItems rebuilds only the shown
 * list from rawItems by group name. Tapping a child toggles it and reports it through
 * setOnItemSelected, and expanding or collapsing a group records that state on the group itself.
 */
package de.brilevia.data.adapter.articleList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListGroupFilterAdapter<T extends ArticleListGroupFilterItem> extends BaseExpandableListAdapter
{
    LayoutInflater inflater;
    int headerResId;
    int itemResId;
    List<T> items;
    /**
     * This holds a full copy of the last list given to the public setItems, and filtering always
     * starts from it.
     */
    List<T> rawItems;

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            CheckBox chkBox = Utils.ViewHolder.get(view, R.id.checkbox);
            ArticleListGroupFilterItem item = (ArticleListGroupFilterItem) view.getTag(R.id.item);

            if(item != null && chkBox != null)
            {
                //inverse check
                item.setChecked(!chkBox.isChecked());
                onItemSelected((T)item, false);
            }
        }

    };
    Utils.Action2<T, Boolean> onItemSelected;

    public ArticleListGroupFilterAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        headerResId = R.layout.article_list_group_filter_header;
        itemResId = R.layout.article_list_group_filter_item;
    }

    public void setOnItemSelected(Utils.Action2<T, Boolean> action)
    {
        onItemSelected = action;
    }

    void onItemSelected(T item, boolean longPress)
    {
        if (onItemSelected != null)
        {
            onItemSelected.perform(item, longPress);
        }
    }

    public void setItems(List<T> items, boolean notifyDataSetChanged)
    {
        setItems(items, notifyDataSetChanged, true);
    }


    void setItems(List<T> items, boolean notifyDataSetChanged, boolean setRawItems)
    {
        this.items = items;

        // filterItems passes false here, so filtering never overwrites the full list it filters
        // from.
        if(setRawItems)
            setRawItems();

        if(notifyDataSetChanged)
        {
            notifyDataSetChanged();
        }
    }

    public void filterItems(String filter)
    {
        setItems(onFilterItems(rawItems, filter), true, false);
    }

    void setRawItems()
    {
        rawItems = null;
        if(items != null)
        {
            rawItems = new ArrayList<T>(items);
        }
    }

    public List<T> getItems()
    {
        return items;
    }

    @Override
    public int getGroupCount()
    {
        return F.count(items);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        T group = getGroup(groupPosition);

        if(group != null)
        {
            return F.count(group.getItems());
        }

        return 0;
    }

    @Override
    public T getGroup(int groupPosition)
    {
        return this.items.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition)
    {
        T group = getGroup(groupPosition);

        if(group != null && group.getItems()!=null)
        {
            // Children are cast to the adapter's type T, so a group's item list is expected to
            // hold the same kind of entry.
            return (T) group.getItems().get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // The id is the position in the shown list, so after filtering the same group can get a
        // different id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        ArticleListGroupFilterItem item = getChild(groupPosition, childPosition);
        if(item != null)
        {
            // A child's id comes from its hashCode, so it stays with the object while filtering
            // moves groups around; 0 is returned when there is no child.
            return item.hashCode();
        }

        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        super.onGroupCollapsed(groupPosition);

        T group = getGroup(groupPosition);

        if(group != null)
        {
            // The collapse is recorded on the group object, and filtering keeps the same objects,
            // so the state stays with the group.
            group.setExpanded(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);

        T group = getGroup(groupPosition);

        if(group != null)
        {
            group.setExpanded(true);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(headerResId, parent, false);
        }

        ((TextView)Utils.ViewHolder.get(convertView, R.id.text)).setText(getGroup(groupPosition).getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);
            // Only child rows get the click listener, when they are first inflated; group rows get
            // none here.
            convertView.setOnClickListener(onClickListener);
        }

        T item = getChild(groupPosition, childPosition);

        // The tag is rebound on every call because a recycled row may have shown another child.
        convertView.setTag(R.id.item, item);
        ((TextView)Utils.ViewHolder.get(convertView, R.id.text)).setText(item.getName());
        ((CheckBox)Utils.ViewHolder.get(convertView, R.id.checkbox)).setChecked(item.isChecked());
        ((TextView)Utils.ViewHolder.get(convertView, R.id.count)).setText(F.toString(item.getArticleCount()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so taps on them are handled by the row's own click
        // listener instead.
        return false;
    }

    /**
     * Only group names are matched, case-insensitively: the filter "oil" keeps a group named "Oil
     * filters" with all its children, and drops groups whose names are null, empty or lack "oil".
     * A null raw list gives null, and an empty filter gives a copy of the whole list.
     */
    List<T> onFilterItems(List<T> items, String filter)
    {
        if(items == null)
        {
            return null;
        }
        else if(TextUtils.isEmpty(filter))
        {
            return new ArrayList<T>(items);
        }
        else
        {
            return F.filter(items, filter.toLowerCase(), new F.Function2<T, String, Boolean>(){
                @Override
                public Boolean perform(T item, String filter)
                {
                    String itemName = item.getName();
                    return !TextUtils.isEmpty(itemName) && itemName.toLowerCase().contains(filter);
                }
            });
        }
    }
}
