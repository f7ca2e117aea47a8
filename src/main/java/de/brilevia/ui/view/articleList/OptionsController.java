/*
 * Drives the options bar above an article list. It has two controls: a toggle that switches
 * between the primary and secondary list type, and a button that opens the criteria filter. Clicks
 * are passed to the optional callbacks. The bar starts hidden through clear. It becomes visible
 * only after refresh(listTypes, currentListType, criteriaFilterVisible) shows at least one of the
 * two controls.
 */
package de.brilevia.ui.view.articleList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.formatter.enums;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

public class OptionsController extends StatelessController {
    Utils.Action0 onCriteriaFilterSelected;
    F.Action<enums.ListType> onListTypeSelected;

    public OptionsController(AppContext appContext, ViewGroup container) {
        super(appContext, container);

        init();
    }

    public void setOnCriteriaFilterSelected(Utils.Action0 onCriteriaFilterSelected) {
        this.onCriteriaFilterSelected = onCriteriaFilterSelected;
    }

    public void setOnListTypeSelected(F.Action<enums.ListType> onListTypeSelected) {
        this.onListTypeSelected = onListTypeSelected;
    }

    /**
     * Listeners are wired before clear, and the bar then stays GONE until the three-argument
     * refresh is called.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_options, container, true);
        initEventListeners();

        clear();
    }

    void initEventListeners() {
        Utils.ViewHolder.get(container, R.id.filter_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state the toggle has just changed to: unchecked means Primary, checked
                // means Secondary.
                enums.ListType listType = !((ToggleButton) v).isChecked() ? enums.ListType.Primary
                        : enums.ListType.Secondary;

                onListTypeSelected(listType);
            }
        });

        Utils.ViewHolder.get(container, R.id.filter_criteria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCriteriaFilterSelected();
            }
        });
    }

    void onCriteriaFilterSelected() {
        if (onCriteriaFilterSelected != null)
            onCriteriaFilterSelected.perform();
    }

    void onListTypeSelected(enums.ListType type) {
        if (onListTypeSelected != null)
            onListTypeSelected.perform(type);
    }

    @Override
    public void refresh() {
    }

    public void clear() {

        setVisibility(container, false);
    }

    /**
     * The toggle is checked for any type other than Primary. It is shown only when more than one
     * list type exists, so null or a one-element array hides it. The container is shown only if
     * one of the two controls ends up visible: for example, one list type with
     * criteriaFilterVisible false hides the whole bar.
     */
    public void refresh(enums.ListType[] listTypes, enums.ListType currentListType, boolean criteriaFilterVisible) {
        ((ToggleButton) Utils.ViewHolder.get(container, R.id.filter_switch))
                .setChecked(currentListType != enums.ListType.Primary);
        setVisibility(Utils.ViewHolder.get(container, R.id.filter_switch), listTypes != null && listTypes.length > 1);
        setVisibility(Utils.ViewHolder.get(container, R.id.filter_criteria), criteriaFilterVisible);

        setVisibility(container, Utils.ViewHolder.get(container, R.id.filter_switch).getVisibility() == View.VISIBLE
                || Utils.ViewHolder.get(container, R.id.filter_criteria).getVisibility() == View.VISIBLE);
    }

    void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null view is skipped. Visibility is set only when it differs from the current value, which
     * avoids needless layout passes.
     */
    void setVisibility(View view, int visibility) {
        if (view == null)
            return;

        if (view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    /**
     * Clearing the callbacks turns later clicks into no-ops through the null checks in the
     * dispatch methods.
     */
    @Override
    protected void onDestroy() {
        onCriteriaFilterSelected = null;
        onListTypeSelected = null;
    }
}
