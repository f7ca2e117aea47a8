/*
 * Shows filter entries as checkbox rows with a name and an article count. Entries marked top
 * appear bold, and in a list that mixes top and other entries the others are indented. The adapter
 * keeps two lists: the base adapter's items, which are shown, and rawItems, a copy of the full
 * list that filterItems narrows by name and that getItems returns. A tap toggles one entry and a
 * long press checks only the pressed entry; both report through the action set by
 * setOnItemSelected, with a flag telling which gesture it was.
 */
package de.brilevia.data.adapter.articleList;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.repository.data.articleList.ArticleListFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFilterAdapter<T extends ArticleListFilterItem> extends TecCat_ListAdapter<T>
{
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            CheckBox chkBox = Utils.ViewHolder.get(view, R.id.checkbox);
            ArticleListFilterItem item = (ArticleListFilterItem) view.getTag(R.id.item);

            if(item != null && chkBox != null)
            {
                //inverse check
                item.setChecked(!chkBox.isChecked());
                // Only the item's state changes here; the row's checkbox shows it once getView
                // binds the row again.
                onItemSelected((T)item, false);
            }
        }

    };

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            // This walks rawItems rather than the shown list, so entries hidden by the current
            // filter are unchecked too.
            for (T rawItem : rawItems)
            {
                rawItem.setChecked(false);
            }

            T item = (T)((ArticleListFilterItem) v.getTag(R.id.item));

            item.setChecked(true);
            onItemSelected(item, true);

            return true;
        }
    };

    boolean containsMix;
    List<T> rawItems;
    Utils.Action2<T, Boolean> onItemSelected;

    public ArticleListFilterAdapter(Context context, List<T> items)
    {
        super(context, R.layout.article_list_filter_item, items);

        // prepareData is not called here, so containsMix stays false and nothing is indented until
        // setItems is called.
        setRawIems();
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

    void setRawIems()
    {
        rawItems = null;
        if(items != null)
        {
            rawItems = new ArrayList<T>(items);
        }
    }

    @Override
    public void setItems(List<T> items, boolean notifyDataSetChanged)
    {
        super.setItems(items, notifyDataSetChanged);

        // containsMix is recomputed from the full new list, and rawItems is then refreshed from
        // the items field.
        prepareData(items);
        setRawIems();
    }

    @Override
    public List<T> getItems()
    {
        return rawItems;
    }

    public void filterItems(String filter)
    {
        // This calls the base setItems directly, so the override's rawItems copy and containsMix
        // are left untouched by filtering.
        super.setItems(onFilterItems(rawItems, filter), true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(itemResId, parent, false);

            convertView.setOnClickListener(onClickListener);
            convertView.setOnLongClickListener(onLongClickListener);
        }

        T item = (T) getItem(position);

        convertView.setTag(R.id.item, item);

        // Both branches set the typeface because rows are recycled and may still carry the style
        // of an earlier item.
        if(item.isTop())
        {
            ((TextView)Utils.ViewHolder.get(convertView, R.id.text)).setTypeface(null, Typeface.BOLD);
        }
        else
        {
            ((TextView)Utils.ViewHolder.get(convertView, R.id.text)).setTypeface(null, Typeface.NORMAL);
        }

        // For example, a list with one top entry and two others indents the two others, while a
        // list of only non-top entries indents none.
        boolean indented = containsMix && !item.isTop();

        Utils.setMargin(Utils.ViewHolder.get(convertView, R.id.checkbox), 3, indented ? 24 : 0);
        ((CheckBox)Utils.ViewHolder.get(convertView, R.id.checkbox)).setChecked(item.isChecked());
        ((TextView)Utils.ViewHolder.get(convertView, R.id.text)).setText(item.getName());
        ((TextView)Utils.ViewHolder.get(convertView, R.id.count)).setText(F.toString(item.getArticleCount()));

        return convertView;
    }

    void prepareData(List<T> items)
    {
        boolean containsTop = false;
        boolean containsChilds = false;

        containsMix = false;

        if (items != null)
        {
            for (T item : items)
            {
                if(item.isTop())
                {
                    containsTop = true;
                }
                else
                {
                    containsChilds = true;
                }

                //both kinds found -> mixed list
                if (containsTop && containsChilds)
                {
                    containsMix = true;
                    // The scan stops at the first pair, since nothing is left to learn once both
                    // kinds have been seen.
                    break;
                }
            }
        }
    }

    List<T> onFilterItems(List<T> items, String filter)
    {
        if(items == null)
        {
            return null;
        }
        else if(TextUtils.isEmpty(filter))
        {
            // A copy is returned so that later changes to the shown list do not alter rawItems.
            return new ArrayList<T>(items);
        }
        else
        {
            // Matching is a case-insensitive substring search: the filter "Brake" becomes "brake"
            // and keeps an entry named "Front Brake Pads", while entries with a null or empty name
            // never match.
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
