/*
 * Shows criteria as a two-level expandable list of groups with checkable children, plus a search
 * field, inside the given container. init inflates the layout, tints the group indicator and
 * creates an empty adapter and the search controller. initEventListeners then forwards item
 * selections to the owner's callback and search queries to the adapter's filtering. setData
 * replaces the items while keeping each group's expanded state by name, then clears the query. The
 * selection getters and deselectAll walk the group and child tree.
 */
package de.brilevia.ui.view.articleList;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.articleList.ArticleListGroupFilterAdapter;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.SearchViewController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsibility: Filter UI encapsulation to ArticleList CriteriaFilters Section
 *
 */

public class ArticleListGroupFilter<T extends ArticleListGroupFilterItem> extends StatelessController {

    /**
     * The callback may be null; it is checked each time a selection changes.
     */
    public ArticleListGroupFilter(AppContext appContext, ViewGroup container, F.Action<Void> onFilterChanged) {
        super(appContext, container);
        this.onFilterChanged = onFilterChanged;
        init();
    }

    //region search components


    ExpandableListView listView;
    ArticleListGroupFilterAdapter<T> adapter;
    SearchViewController searchView;

    //endregion

    //region members
    F.Action<Void> onFilterChanged;
    /**
     * Only the search callback writes this field; the owner reads it as the criteria keyword.
     */
    public String searchKeyWord;
    //endregion


    //region event handlers

    void initEventListeners() {
        // Selection changes notify the owner with null; search filtering does not notify.
        adapter.setOnItemSelected(new Utils.Action2<T, Boolean>() {
            @Override
            public void perform(T item, Boolean p2) {
                if (onFilterChanged != null)
                    onFilterChanged.perform(null);
            }
        });

        if (searchView != null) {
            searchView.setOnSearch(new Utils.Action2<String, Boolean>() {
                @Override
                public void perform(String query, Boolean p2) {
                    searchKeyWord = query;
                    // The adapter narrows the shown items; the owner learns of the query only
                    // through searchKeyWord.
                    adapter.filterItems(query);
                }
            });
        }
    }

    //endregion

    //region init

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_group_filter, container, true);

        listView = (ExpandableListView) container.findViewById(R.id.listView);
        Drawable groupIndicator = getGroupIndicator(getContext());
        // If the theme lookup failed, the list keeps its default indicator and no tint is applied.
        if (groupIndicator != null) {
            F.setColor(groupIndicator, getContext().getResources().getColor(R.color.teccatholo_color));
            // set colored group indicator
            listView.setGroupIndicator(groupIndicator);
        }

        // init data adapter (with empty data)
        adapter = new ArticleListGroupFilterAdapter<T>(getContext());
        listView.setAdapter(adapter);

        searchView = new SearchViewController(appContext, (ViewGroup) container.findViewById(R.id.searchViewContainer));

        initEventListeners();
    }

    /**
     * Reads groupIndicator from the theme's expandableListViewStyle; any exception during the
     * lookup yields null.
     */
    Drawable getGroupIndicator(Context context) {
        TypedArray attrs = null;
        TypedArray groupAttr = null;
        try {
            int attrIds[] = new int[]{android.R.attr.expandableListViewStyle};
            attrs = context.getTheme().obtainStyledAttributes(attrIds);
            // get the groupIndicator attr from the expandableListViewStyle.
            int groupAtrs[] = new int[]{android.R.attr.groupIndicator};
            groupAttr = context.getTheme().obtainStyledAttributes(
                    attrs.getResourceId(0, 0), groupAtrs);

            // read the drawable before the arrays are recycled
            Drawable groupIndicator = groupAttr.getDrawable(0);

            attrs.recycle();
            groupAttr.recycle();

            return groupIndicator;

        } catch (Exception e) {
        }
        return null;
    }


    //endregion

    //region visibility

    void setSearchViewVisibility(List<T> filterItems) {

        if (searchView == null)
            return;


        // display only when more then 1 filter list items
        int visibility = F.count(filterItems) > 1 ? View.VISIBLE : View.GONE;
        // setVisibility is called only when the value actually changes.
        if (searchView.getContainer().getVisibility() != visibility) {
            searchView.getContainer().setVisibility(visibility);
        }
    }

    public void setData(List<T> data) {

        // A new group inherits the expanded flag of the first old group with an equal name; the
        // null-safe comparison means two null names also match.
        List<T> adapterItems = adapter.getItems();
        if (adapterItems != null && data != null) {
            // synchronizing expanded state
            for (T newItem : data) {
                for (T oldItem : adapterItems) {
                    if (Utils.nullSafeEquals(newItem.getName(), oldItem.getName())) {
                        newItem.setExpanded(oldItem.isExpanded());
                        break;
                    }
                }
            }
        }

        adapter.setItems(data, true);


        // expand groups
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // The list view does not read the items' flags, so each group is expanded or collapsed
            // explicitly to match.
            if (adapter.getGroup(i).isExpanded())
                listView.expandGroup(i);
            else
                listView.collapseGroup(i);
        }

        // The query is cleared on every data update, so an old filter never hides new items.
        if (searchView != null)
            searchView.clearQuery();

        setSearchViewVisibility(data);
    }

    //endregion

    //region getters

    public List<T> getSelectedGroups() {
        // Returns the groups having at least one checked child; a group's own checked flag is
        // ignored. Null when the adapter has no items.
        List<T> selectedGroups = adapter.getItems();
        if (selectedGroups == null) return null;

        List<T> expandedGroups = new ArrayList<T>();
        for (T group : selectedGroups) {
            if (group.getItems() != null) {

                for (int i = 0; i < group.getItems().size(); i++) {
                    ArticleListGroupFilterItem child = (ArticleListGroupFilterItem) group.getItems().get(i);
                    if (child.isChecked()) {
                        expandedGroups.add(group);
                        break;
                    }
                }
            }
        }

        return expandedGroups;
    }

    /**
     * Collects checked children across all groups, cast to T; groups themselves are never
     * included.
     */
    public List<T> getSelectedItems() {
        List<T> selectedGroups = adapter.getItems();
        if (selectedGroups == null) return null;

        List<T> selectedItems = new ArrayList<T>();
        for (T group : selectedGroups) {
            if (group.getItems() != null) {

                for (int i = 0; i < group.getItems().size(); i++) {
                    ArticleListGroupFilterItem child = (ArticleListGroupFilterItem) group.getItems().get(i);
                    if (child.isChecked()) {
                        selectedItems.add((T) child);
                    }
                }
            }
        }

        return selectedItems;
    }

    public boolean deselectAll() {
        boolean isDeselected = false;
        List<T> selectedGroups = adapter.getItems();
        if (selectedGroups != null) {
            for (T item : selectedGroups) {
                // deselect is written first so it runs for every group; with the flag first,
                // short-circuiting would skip the rest after the first change.
                isDeselected = deselect(item) || isDeselected;
            }
        }

        return isDeselected;
    }

    /**
     * Clears the item and, recursively, its children; returns true if any checked flag was
     * actually cleared.
     */
    boolean deselect(T item) {
        boolean isDeselected = false;
        if (item.isChecked()) {
            item.setChecked(false);
            isDeselected = true;
        }

        if (item.getItems() != null) {
            List<T> childs = (List<T>) item.getItems();
            for (int i = 0; i < childs.size(); i++) {
                isDeselected = deselect(childs.get(i)) || isDeselected;
            }
        }

        return isDeselected;
    }

    //endregion

    //region Controller
    @Override
    protected void onDestroy() {
        // Only the search controller is a child controller that needs destroying.
        Controller.destroy(searchView);
    }

    @Override
    public void refresh() {

    }


    //endregion

}
