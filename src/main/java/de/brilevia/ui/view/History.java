/*
 * Builds a two-tab history view inside the given container. It inflates the quick-menu history
 * layout and creates one HistoryFragment per history: vehicle entries go in as a plain string list
 * and article entries as a two-line map. The fragments are kept in order in the fragments list,
 * which is handed to a HistoryAdapter that backs a ViewPager with a tab indicator. Both lists must
 * be added before setViewPager runs, because the adapter is built over that same list and is then
 * notified once. showInPopover wraps the controller in a HistoryHolder fragment and shows it in a
 * Popover sized from dp values.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.TabPageIndicator;
import de.brilevia.view.popup.HistoryAdapter;
import de.brilevia.view.popup.HistoryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class History extends StatelessController
{
    ViewPager pager;
    TabPageIndicator indicator;
    HistoryAdapter adapter;

    /**
     * Pages in tab order, appended by addFragment. setViewPager passes this same list object to
     * the adapter, so anything added later shows up only after notifyDataChanged runs.
     */
    List<Fragment> fragments = new ArrayList<>(2);

    public History(AppContext appContext, ViewGroup container)
    {
        super(appContext, container);

        init();
    }

    void init()
    {
        // attachToRoot is true, so pagerHistory and indicatorHistory become children of container,
        // which is where setViewPager looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.quickmenu_history, this.container, true);


        // Bundle.putStringArrayList needs an ArrayList, so the result is cast. The cast throws
        // ClassCastException at runtime if getAllHistory returns another List type. Both tabs pass
        // 0 as the item resource.
        addList(
                (ArrayList<String>) TeccatApp.getHistory().getAllHistory(de.brilevia.app.History.HistoryType.CAR),
                getString(R.string.textKTyp),
                R.layout.history_list,
                0,
                BaseActivity.HISTORY_TAG_CAR,
                R.id.buttonSort,
                R.id.buttonClear);

        // getAllArticleHistory returns a LinkedHashMap, so the map overload is chosen and the
        // entries are stored as a two-line list rather than a string list.
        addList(
                TeccatApp.getHistory().getAllArticleHistory(),
                getString(R.string.textArticles),
                R.layout.history_list,
                0,
                BaseActivity.HISTORY_TAG_ARTICLE,
                R.id.buttonSort,
                R.id.buttonClear);

        // The cast requires the controller's context to be a FragmentActivity; the support
        // FragmentManager taken from it owns the page fragments.
        setViewPager(((FragmentActivity) getContext()).getSupportFragmentManager(), this.container);
    }

    void setViewPager(final FragmentManager manager, View container)
    {
        this.adapter = new HistoryAdapter(manager, this.fragments);
        this.pager = (ViewPager)container.findViewById(R.id.pagerHistory);
        this.pager.setAdapter(this.adapter);
        this.pager.setOffscreenPageLimit(0);
        this.indicator = (TabPageIndicator)container.findViewById(R.id.indicatorHistory);
        this.indicator.setTabFullscren(true);
        this.indicator.setViewPager(this.pager);
        this.indicator.setVisibility(View.VISIBLE);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int i)
            {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        };

        this.indicator.setOnPageChangeListener(pageChangeListener);

        // Tells both the adapter and the tab indicator to re-read the fragments list, so the pages
        // and tabs match what init added.
        notifyDataChanged();
    }

    /**
     * The null checks allow this to be called before setViewPager has created the adapter and the
     * indicator.
     */
    private void notifyDataChanged()
    {
        if(this.adapter != null)
        {
            this.adapter.notifyDataSetChanged();
        }

        if (this.indicator != null)
        {
            this.indicator.notifyDataSetChanged();
        }
    }

    /**
     * Packs the tab's configuration into the fragment's arguments. Both overloads write the same
     * six keys. This one stores the entries under HISTORY_LIST_KEY and the map overload stores
     * them under HISTORY_TWOLINELIST_KEY, so each fragment carries exactly one of the two list
     * keys.
     */
    HistoryFragment addList(ArrayList<String> list, String title, int layoutRes, int itemResId, int tag, int buttonSortRes, int buttonClearRes)
    {
        Bundle arguments = new Bundle();
        arguments.putString("HISTORY_TITLE_KEY", title);
        arguments.putInt("HISTORY_TAG_KEY", tag);
        arguments.putInt("HISTORY_RESLAYOUT_KEY", layoutRes);
        arguments.putInt("HISTORY_RESITEM_KEY", itemResId);
        arguments.putInt("HISTORY_BUTTONSORT_KEY", buttonSortRes);
        arguments.putInt("HISTORY_BUTTONCLEAR_KEY", buttonClearRes);
        arguments.putStringArrayList("HISTORY_LIST_KEY", list);
        HistoryFragment fragment = HistoryFragment.newInstance(arguments);
        addFragment(fragment);
        return fragment;
    }

    HistoryFragment addList(LinkedHashMap<String, String> list, String title, int layoutRes, int itemResId, int tag, int buttonSortRes, int buttonClearRes)
    {
        Bundle arguments = new Bundle();
        arguments.putString("HISTORY_TITLE_KEY", title);
        arguments.putInt("HISTORY_TAG_KEY", tag);
        arguments.putInt("HISTORY_RESLAYOUT_KEY", layoutRes);
        arguments.putInt("HISTORY_RESITEM_KEY", itemResId);
        arguments.putInt("HISTORY_BUTTONSORT_KEY", buttonSortRes);
        arguments.putInt("HISTORY_BUTTONCLEAR_KEY", buttonClearRes);
        arguments.putSerializable("HISTORY_TWOLINELIST_KEY", new F.SerializableWrapper<>(list));

        HistoryFragment fragment = HistoryFragment.newInstance(arguments);
        addFragment(fragment);
        return fragment;
    }

    void addFragment(Fragment fragment)
    {
        this.fragments.add(fragment);
    }



    @Override
    protected void onDestroy()
    {
    }

    /**
     * width and height are in dp. Utils.convertDpToPixel converts them and the results are
     * truncated to int before being passed to Popover.getInstance. The holder's arguments bundle
     * is left empty, and HistoryHolder.createController ignores it.
     */
    public static void showInPopover(Context context, FragmentManager manager, int width, int height, ViewGroup container, View anchorView)
    {
        ControllerFragment<History> holderFragment = new HistoryHolder();
        Bundle args = new Bundle();

        holderFragment.setArguments(args);

        int widthPx = (int)Utils.convertDpToPixel(width, context);
        int heightPx = (int)Utils.convertDpToPixel(height, context);

        Popover popover = Popover.getInstance(context, manager, widthPx, heightPx);
        popover.show(holderFragment, context, container, anchorView, 1);
    }

    @Override
    public void refresh()
    {

    }

    /**
     * Each call to createController builds a new History, which inflates the layout and builds its
     * two history pages again.
     */
    public static class HistoryHolder extends ControllerFragment<History>
    {
        @Override
        protected History createController(AppContext appContext, ViewGroup container, Bundle args)
        {
            return new History(appContext, container);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        }
    }
}
