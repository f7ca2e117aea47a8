/*
 * Shows a stack of fragment pages in a ViewPager. Each page is a Bundle holding the fragment class
 * name under "fragmentClassKey" and an optional "title". A title bar, a back link to the previous
 * page, and an optional close button and segmented indicator sit above the pager. Adding a page
 * drops every page after the one currently shown, appends the new one and selects it, so paging
 * works like a drill-down history. The nested Adapter owns the page bundles and builds fragments
 * from them, and State holds the position and display flags. refresh seeds the first page from
 * State.initialBundle when the list is empty and syncs titles and the indicator to
 * currentPosition.
 */
package de.brilevia.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.SegmentedViewPagerIndicator;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.FragmentStatePagerAdapter;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ViewPagerController extends AndroidAwareController<ViewPagerController.State>{

    ViewPager viewPager;
    Adapter adapter;
    SegmentedViewPagerIndicator segmentedPageIndicator;
    /**
     * Optional listener that receives the selected page index; it is invoked from onPageSelected
     * and from refresh, and may be null.
     */
    public F.Action<Integer> onPageChanged;


    public void setCurrentItem(int position){
        viewPager.setCurrentItem(position);
    }

    /**
     * init casts and reads state, so it can only run after the superclass constructor has been
     * given State.class and the bundle.
     */
    public ViewPagerController(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, bundle, State.class,androidAware);
        init(bundle);
    }

    void init(Bundle bundle){
        LayoutInflater inflater =  LayoutInflater.from(getContext());
        inflater.inflate(R.layout.viewpager_controller, this.container, true);
        Utils.ViewHolder.get(container, R.id.title);
        viewPager = (ViewPager) container.findViewById(R.id.viewPagerController);
        // Keeps up to 100 pages on either side of the current one attached, so stacks of that size
        // are not torn down while swiping.
        viewPager.setOffscreenPageLimit(100);
        // The pager's own view state is not saved; the position and page list travel through State
        // and Adapter.saveToBundle instead.
        viewPager.setSaveEnabled(false);
        // The same bundle goes to the adapter so it can read back the page list and fragment state
        // written earlier by saveToBundle.
        adapter = new Adapter(getAndroidAware().getFragmentManager(), bundle, viewPager);
        viewPager.setAdapter(adapter);

        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.close), ((State) state).showClose);

        // The indicator exists only when the flag is set, and every later use checks it for null.
        if (((State) state).showSegmented) {
            segmentedPageIndicator = new SegmentedViewPagerIndicator(this.appContext, (ViewGroup) container.findViewById(R.id.segmentedContainer), false);
            segmentedPageIndicator.setViewPager(this.viewPager);
        }

        // The back link starts hidden; setBackTitle shows it once a previous page has a title.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.backContainer), false);

        initEventListener();
    }

    void initEventListener(){
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((State) state).currentPosition = position;
                setTitle(adapter.getTitle(position));
                // On the first page this asks for index -1, getTitle returns null, and the back
                // link is hidden.
                setBackTitle(adapter.getTitle(position - 1));
                // Pages whose fragment is not a BaseFragment are skipped by the null check and get
                // no onPagerShow call.
                BaseFragment fragment = F.as(adapter.instantiateItem(viewPager, position), BaseFragment.class);
                if (fragment != null)
                    fragment.onPagerShow();

                F.Actions.perform(onPageChanged, Integer.valueOf(position));
            }
        });

        Utils.ViewHolder.get(container, R.id.backContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With currentPosition 2 the pager moves to 1; at 0 the result -1 fails the check
                // and nothing happens. The page change then updates the titles through
                // onPageSelected.
                int newPosition = ((State) state).currentPosition - 1;
                if (newPosition >= 0) {
                    ((State) state).currentPosition = newPosition;
                    viewPager.setCurrentItem(((State) state).currentPosition);
                }
            }
        });

        Utils.ViewHolder.get(container, R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAndroidAware().dismiss();
            }
        });
    }

    void setTitle(String text){
        TextView textView = (TextView) Utils.ViewHolder.get(container, R.id.title);
        textView.setText(text);

        // The text view is hidden while the segmented indicator is in use, and the whole title bar
        // is hidden when there is no title.
        F.setViewVisibility(textView, !((State) state).showSegmented);
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.titleBar), text != null);
    }

    void setBackTitle(String text){
        // The back link shows only without the segmented indicator and only when the previous page
        // has a title.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.backContainer), !((State) state).showSegmented && text != null);
        ((TextView)Utils.ViewHolder.get(container, R.id.backTitle)).setText(text);
    }

    @Override
    public void refresh(){
        // A fresh start has no restored pages, so the root page comes from the wrapper bundle held
        // in State. After a restore the list is not empty and the page is not added twice.
        if (adapter.getCount() == 0)
            adapter.addFragment(((State) state).initialBundle);

        // The indicator is shown only when there are two or more pages.
        setSegmentedPageIndicatorVisibility(((State) state).showSegmented && adapter.getCount() > 1);

        // The listener and the titles are updated directly here rather than left to
        // onPageSelected.
        viewPager.setCurrentItem(((State) state).currentPosition);
        if (onPageChanged != null)
            onPageChanged.perform(((State) state).currentPosition);

        setTitle(adapter.getTitle(((State) state).currentPosition));
        setBackTitle(adapter.getTitle(((State) state).currentPosition - 1));

        if (segmentedPageIndicator != null) {
            segmentedPageIndicator.notifyDataSetChanged();
            segmentedPageIndicator.setCurrentItem(((State) state).currentPosition);
        }
    }

    void setSegmentedPageIndicatorVisibility(boolean visible){
        if (segmentedPageIndicator != null) {
            F.setViewVisibility(segmentedPageIndicator.getContainer(), visible);
            // When the indicator is visible, the title bar gets view_margin_small as bottom
            // padding; otherwise it gets none.
            int dp = visible ?(int) getContext().getResources().getDimension(R.dimen.view_margin_small) : 0;
            Utils.ViewHolder.get(container, R.id.titleBar).setPadding(0, 0, 0, dp);
        }
    }

    /**
     * A page added without a title has no "title" entry, so setTitle hides the title bar while
     * that page is shown.
     */
    public  <T> void addNewFragment(Class<T> clazz, Bundle fragmentBundle) {
        addNewFragment(clazz, fragmentBundle, null);
    }

    /**
     * The visibility is recomputed because the page count may have just crossed one.
     */
    public <T> void addNewFragment(Class<T> clazz, Bundle fragmentBundle, String title) {
        adapter.addFragment(clazz,fragmentBundle, title);
        if (segmentedPageIndicator != null) {
            setSegmentedPageIndicatorVisibility(((State) state).showSegmented && adapter.getCount() > 1);
            segmentedPageIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Keeps pages 0 to position and selects the last one kept. With 4 pages and position 1, pages
     * 0 and 1 remain and page 1 is shown.
     */
    public void removeToPosition(int position){
        adapter.removeToPosition(position);
        if (segmentedPageIndicator != null) {
            setSegmentedPageIndicatorVisibility(((State) state).showSegmented && adapter.getCount() > 1);
            segmentedPageIndicator.notifyDataSetChanged();
        }
    }
    @Override
    public void saveToBundle(Bundle bundle) {
        super.saveToBundle(bundle);
        adapter.saveToBundle(bundle);
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Screen hosting one ViewPagerController, built from the saved state or else from the
     * launching intent.
     */
    public static class Activity extends ControllerActivity<ViewPagerController> {
        @Override
        protected ViewPagerController createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new ViewPagerController(appContext,container, getBundle(savedInstanceState, getIntent()), getAndroidAware());
        }

        /**
         * Opens the given fragment as the root page, with the close button shown and the segmented
         * indicator off.
         */
        public static  <T extends Fragment> void start(Context context, Class<T> clazz, Bundle fragmentBundle, String title){
            Bundle bundle = getWrapperBundle(clazz, fragmentBundle, title, true, false);
            show(context, Activity.class, bundle);
        }
    }

    /**
     * Defaults: a missing position reads as 0, and missing flags keep their current field values.
     */
    public static class State extends Controller.ControllerState{
        static final String CURRENT_POSITION_KEY = "current_position";
        static final String SHOW_CLOSE_KEY = "SHOW_CLOSE";
        static final String SHOW_SEGMENTED = "SHOW_SEGMENTED";

        Bundle initialBundle;
        int currentPosition;
        boolean showClose;
        boolean showSegmented;

        @Override
        public void fromBundle(Bundle bundle) {
            initialBundle = bundle.getParcelable("DATA");
            currentPosition = bundle.getInt(CURRENT_POSITION_KEY);
            showClose = bundle.getBoolean(SHOW_CLOSE_KEY, showClose);
            showSegmented = bundle.getBoolean(SHOW_SEGMENTED, showSegmented);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("DATA", initialBundle);
            bundle.putInt(CURRENT_POSITION_KEY, currentPosition);
            bundle.putBoolean(SHOW_CLOSE_KEY, showClose);
            bundle.putBoolean(SHOW_SEGMENTED, showSegmented);
        }
    }

    /**
     * The adapter's page list is the single source of truth for page count, order, titles and
     * fragment classes.
     */
    static class Adapter extends FragmentStatePagerAdapter {
        static final String DATA_KEY = "DATA_KEY";
        List<Bundle> bundles;
        ViewPager viewPager;

        public Adapter(FragmentManager fm, Bundle bundle, ViewPager viewPager) {
            super(fm);
            bundles = getBundles(bundle);
            this.viewPager = viewPager;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment by reflection from the stored class name, and the page bundle
            // becomes its arguments.
            Bundle fragmentBundle = bundles.get(position);
            String fragmentClass =  fragmentBundle.getString("fragmentClassKey");
            return Fragment.instantiate(viewPager.getContext(), fragmentClass, fragmentBundle);
        }

        @Override
        public int getCount() {
            return F.count(bundles);
        }

        @Override
        public String getTag(int position){
            Bundle fragmentBundle = bundles.get(position);
            String fragmentClass =  fragmentBundle.getString("fragmentClassKey");
            // The tag joins the class name and the bundle object's hash code, giving a string such
            // as "SomeFragment - 123456".
            return  String.format("%s - %s", fragmentClass, String.valueOf(fragmentBundle.hashCode()));
        }

        @Override
        public
        @Nullable
        CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        public String getTitle(int position){
            // Any out-of-range index, including -1, yields null instead of throwing.
            return F.inRange(position, bundles) ?  bundles.get(position).getString("title") : null;
        }

        public <T> void addFragment(Class<T> clazz, Bundle bundle,String title){
            // The caller's bundle itself is changed: the title and class name are written into it.
            if (title != null)
                bundle.putString("title", title);
            bundle.putString("fragmentClassKey", clazz.getName());
            addFragment(bundle);
        }

        public void removeToPosition(int position){
            removeToEnd(position);
            viewPager.setAdapter(this);
            notifyDataSetChanged();
            viewPager.setCurrentItem(getCount() - 1);
        }

        void addFragment(Bundle bundle){
            // Every added bundle gets a fresh random GUID. Pages after the current item are
            // dropped, the adapter is re-attached, the bundle is appended and the last page is
            // selected. With [A,B,C] showing A, adding D leaves [A,D] with D at index 1.
            bundle.putString("GUID", UUID.randomUUID().toString());
            removeToEnd(viewPager.getCurrentItem());
            viewPager.setAdapter(this);
            bundles.add(bundle);
            notifyDataSetChanged();
            viewPager.setCurrentItem(getCount() - 1);
        }

        /**
         * Keeps indexes 0 to currentItem. With 5 pages and currentItem 2, indexes 4 and 3 are
         * removed; a currentItem at or past the count removes nothing.
         */
        void removeToEnd(int currentItem) {
            int currentCount = getCount();
            if (currentItem < currentCount) {
                for (int i = bundles.size() - 1; i > currentItem; i--) {
                    bundles.remove(i);
                }
            }
        }

        List<Bundle> getBundles(Bundle bundle){
            // With no saved list the adapter starts empty, and refresh later adds the first page.
            ArrayList<Bundle> restoredBundle = bundle.getParcelableArrayList(DATA_KEY);
            if (restoredBundle == null)
                restoredBundle = new ArrayList<>();

            // Fragment state saved under "TMA_STATE" by saveToBundle is handed back to the base
            // adapter.
            Parcelable saveState= bundle.getParcelable("TMA_STATE");
            restoreState(saveState, getClass().getClassLoader());

            return restoredBundle;
        }

        void saveToBundle(Bundle bundle)
        {
            bundle.putParcelableArrayList(DATA_KEY, (ArrayList)bundles);
            bundle.putParcelable("TMA_STATE", saveState());
        }
    }


    /**
     * Writes the class name and title into the given bundle itself, stores it as the root page in
     * a State together with the flags, and returns a new Bundle packed from that State. The result
     * is what the Activity receives and the constructor reads.
     */
    public static <T> Bundle getWrapperBundle(Class<T> clazz, Bundle bundle, String title, boolean showClose, boolean showSegmented) {
        ViewPagerController.State state = new ViewPagerController.State();

        bundle.putString("fragmentClassKey", clazz.getName());
        bundle.putString("title", title);

        state.initialBundle = bundle;
        state.showClose = showClose;
        state.showSegmented = showSegmented;

        Bundle bundle2 = new Bundle();
        Controller.saveToBundle(state, bundle2, ViewPagerController.class);

        return bundle2;
    }

}
