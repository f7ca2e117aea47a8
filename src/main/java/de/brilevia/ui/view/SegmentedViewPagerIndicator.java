/*
 * Shows one tappable segment per ViewPager page, labelled with the page title and drawn from left,
 * middle, right or single layouts, in their inverted variants when invertedColors is set. Tapping
 * a segment moves the pager to the index stored in the segment's tag; the pager's page changes
 * activate the matching segment and are passed on to an optional listener. notifyDataSetChanged
 * reads the pager, so setViewPager must come first; it rebuilds every segment and is called again
 * whenever the pager's pages change.
 */
package de.brilevia.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import com.viewpagerindicator.PageIndicator;

public class SegmentedViewPagerIndicator extends StatelessController implements PageIndicator {

    ViewGroup indicatorLayout;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Set to the pager's current page at each rebuild; onPageSelected does not update it.
     */
    int selectedIndex;

    boolean invertedColors;

    /**
     * One listener shared by all segments; the page index comes from the R.id.position tag set
     * during the rebuild.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem((Integer) v.getTag(R.id.position));
        }
    };

    public SegmentedViewPagerIndicator(AppContext appContext, ViewGroup container, boolean invertedColors) {
        super(appContext, container);
        this.invertedColors = invertedColors;
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_segmented_indicator, container, true);
        indicatorLayout = (ViewGroup) container.findViewById(R.id.linearLayout);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The old pager is detached so it no longer reports its page changes here.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        viewPager = view;

        viewPager.addOnPageChangeListener(this);

        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setViewPager activates the pager's current page. initialPosition then overrides that. It only
        // changes which segment is activated, not the pager's page.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // An index outside 0..count-1 leaves every segment inactive.
        int indicatorCount = indicatorLayout.getChildCount();
        int i;
        for (i = 0; i < indicatorCount; i++) {
            // only the selected segment is activated
            indicatorLayout.getChildAt(i).setActivated(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Old segments go first, before the adapter is checked.
        indicatorLayout.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < count; i++) {

                View indicator;

                // Example: 3 pages give left, middle, right; 2 give left, right; 1 gives the
                // single layout.
                if (i == 0) {
                    if (count == 1) {
                        indicator = layoutInflater.inflate(invertedColors ? R.layout.view_segmented_single_inverted : R.layout.view_segmented_single, indicatorLayout, false);
                    } else {
                        indicator = layoutInflater.inflate(invertedColors ? R.layout.view_segmented_left_inverted : R.layout.view_segmented_left, indicatorLayout, false);
                    }
                } else if (i == count - 1) {
                    indicator = layoutInflater.inflate(invertedColors ? R.layout.view_segmented_right_inverted : R.layout.view_segmented_right, indicatorLayout, false);
                } else {
                    indicator = layoutInflater.inflate(invertedColors ? R.layout.view_segmented_middle_inverted : R.layout.view_segmented_middle, indicatorLayout, false);
                }

                TextView textView = ((TextView) indicator.findViewById(R.id.text));
                textView.setText(adapter.getPageTitle(i));

                indicator.setOnClickListener(onClickListener);
                // The index stored here is what onClickListener passes to setCurrentItem on the
                // pager.
                indicator.setTag(R.id.position, i);

                indicatorLayout.addView(indicator);


            }

            // After a rebuild the segment of the page the pager shows is activated. With 0
            // pages none is activated. With a null adapter the old segments are
            // removed and none added.
            selectedIndex = viewPager.getCurrentItem();
            setCurrentItem(selectedIndex);
        }
        // Runs whether or not segments were added.
        indicatorLayout.requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        // Scroll events are only passed on; segments change on page selection alone.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The segment is activated before the outside listener hears of the new page.
        setCurrentItem(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDestroy() {
        //noop
    }

    @Override
    public void refresh() {
        //noop
    }
}
