/*
 * Shows one filter category as a checkable list and reports every selection change through a
 * callback. An optional search box narrows the visible items and is shown only when there are at
 * least two items. In single-choice mode a toggle clears every other item first. The owner reads
 * the checked items back with getSelectedItems.
 */
package de.brilevia.ui.view.articleList;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.articleList.ArticleListFilterAdapter;
import de.brilevia.repository.data.articleList.ArticleListFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.SearchViewController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleListFilter<T extends ArticleListFilterItem> extends StatelessController {

    boolean singleChoice;
    ArticleListFilterAdapter<T> adapter;
    /**
     * Last text typed into the search box, kept for callers to read.
     */
    public String searchKeyword;
    AbsListView listView;
    F.Action<Void> onFilterChanged;
    SearchViewController searchView;
    boolean searchFilterable;

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public ArticleListFilter(AppContext appContext, ViewGroup container, boolean searchFilterable, F.Action<Void> onFilterChanged) {
        super(appContext, container);
        this.onFilterChanged = onFilterChanged;
        this.searchFilterable = searchFilterable;
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_filter, container, true);

        listView = (AbsListView) container.findViewById(R.id.listView);
        adapter = new ArticleListFilterAdapter<>(getContext(), null);
        listView.setAdapter(adapter);
        // The search controller exists only for search-filterable filters, so the other methods
        // check it for null.
        if (searchFilterable)
            searchView = new SearchViewController(appContext, (ViewGroup) container.findViewById(R.id.searchViewContainer));

        setSearchViewVisibility(adapter.getItems());
        initEventListeners();
    }

    void initEventListeners() {

        adapter.setOnItemSelected(new Utils.Action2<T, Boolean>() {
            @Override
            public void perform(T item, Boolean selected) {
                if (singleChoice) {
                    // Keeps the toggled item's new state, clears every item, then restores it,
                    // leaving at most one checked.
                    boolean check = item.isChecked();
                    deselectAll();
                    item.setChecked(check);
                }
                if (onFilterChanged != null)
                    onFilterChanged.perform(null);
            }
        });
        if (searchView != null)
            searchView.setOnSearch(new Utils.Action2<String, Boolean>() {
                @Override
                public void perform(String searchText, Boolean endIsReached) {
                    // Only the adapter's visible items are narrowed; the checked state of items is
                    // left alone.
                    searchKeyword = searchText;
                    adapter.filterItems(searchText);
                }
            });
    }

    void setSearchViewVisibility(List<T> items) {
        if (searchView != null)
            F.setViewVisibility(searchView.getContainer(), F.count(items) > 1);
    }

    /**
     * Unchecks every item that is not marked top and returns whether any of them had been checked;
     * top items keep their state.
     */
    public boolean deselectNonTop() {
        List<T> items = adapter.getItems();
        boolean checked = false;
        if(items !=null)
            for (T item : items) {
                if (!item.isTop()) {
                    checked = checked || item.isChecked();
                    item.setChecked(false);
                }
            }
        return checked;
    }

    /**
     * Returns true when at least one item had been checked before clearing.
     */
    public boolean deselectAll () {
        List<T> items = adapter.getItems();
        boolean checked = false;
        if(items !=null)
            for (T item : items) {
                checked = checked || item.isChecked();
                item.setChecked(false);
            }
        return checked;
    }


    public List<T> getSelectedItems() {
        List<T> items = Utils.filter(adapter.getItems(), new Utils.Function<T, Boolean>() {
            @Override
            public Boolean perform(T param) {
                return param.isChecked();
            }
        });
        return items;
    }


    public List<T> getItems() {
        return adapter.getItems();
    }

    public void setData(List<T> items) {
        // The old query is cleared because new items arrive unfiltered, and search visibility is
        // recomputed from the new item count.
        adapter.setItems(items, true);
        if (searchView != null)
            searchView.clearQuery();

        setSearchViewVisibility(adapter.getItems());
    }

    @Override
    protected void onDestroy() {
        Controller.destroy(searchView);
    }

    @Override
    public void refresh() {

    }

}
