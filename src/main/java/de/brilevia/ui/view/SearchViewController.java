/*
 * Inflates a search field that is always expanded and passes each text change and each submit to
 * one optional callback, with a flag that tells a submit from typing. Submits, by the keyboard
 * action or by a tap on the magnifier icon, also hide the soft keyboard. setQuery and clearQuery
 * set the text from code and drop focus.
 */
package de.brilevia.ui.view;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

public class SearchViewController extends StatelessController {
    SearchView searchView;


    public SearchViewController(AppContext appContext, ViewGroup container) {
        super(appContext, container);
        init();
    }

    /**
     * Receives the query and true for a submit or false for a text change; with no callback set,
     * events are dropped.
     */
    Utils.Action2<String, Boolean> onSearch;




    public void setOnSearch(Utils.Action2<String, Boolean> onSearch) {
        this.onSearch = onSearch;
    }

    void onSearch(String query, boolean submit) {
        if (onSearch != null) {
            onSearch.perform(query, submit);
        }
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_view_controller, container, true);

        searchView = (SearchView) container.findViewById(R.id.searchView);

        // Expanded now and not collapsible later, so the text field always shows.
        searchView.setIconified(false);

        searchView.setIconifiedByDefault(false);

        // With state saving off, the view does not restore an old query on its own after
        // recreation.
        searchView.setSaveFromParentEnabled(false);
        searchView.setSaveEnabled(false);
        searchView.clearFocus();


        ((Activity) getContext()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        initEventHandlers();
    }

    void initEventHandlers() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override

            public boolean onQueryTextSubmit(String query) {
                onSearch(query, true);
                Utils.hideSoftKeyboard(getContext());
                return true;
            }

            @Override

            public boolean onQueryTextChange(String newText) {

                // Every keystroke is reported, with submit false.
                onSearch(newText, false);
                // User changed the text
                return true;
            }
        });
        // The magnifier icon may not be found; when it is, a tap submits whatever text is in the
        // field.
        View icon = searchView.findViewById(R.id.search_mag_icon);
        if (icon != null)
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearch(F.toString(searchView.getQuery()), true);
                    Utils.hideSoftKeyboard(getContext());
                }
            });
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void refresh() {

    }

    public void clearQuery() {
        setQuery("", false);
    }


    public void setQuery(String query, boolean submit) {
        searchView.setQuery(query, submit);
        // Focus is dropped after each programmatic query.
        searchView.clearFocus();
    }

}
