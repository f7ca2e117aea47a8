package de.brilevia.view.pagerindicator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.teccat.core.R;

/**
 * Tab indicator of the pager indicator library with two additions: tabs that always share the
 * full width, and a first tab that shows a back arrow and, tapped while selected, goes back.
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

    boolean tabFullscreen;
    boolean hasBackEnabled;
    OnTabReselectedListener onTabReselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnTabReselectedListener(new OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (hasBackEnabled && position == 0) {
                    Activity activity = getActivity(getContext());
                    if (activity != null)
                        activity.onBackPressed();
                } else if (onTabReselectedListener != null) {
                    onTabReselectedListener.onTabReselected(position);
                }
            }
        });
    }

    @Override
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.onTabReselectedListener = listener;
    }

    /**
     * With true the tabs fill the whole width even when the indicator is laid out wrap_content.
     */
    public void setTabFullscren(boolean tabFullscreen) {
        this.tabFullscreen = tabFullscreen;
        requestLayout();
    }

    public void setHasBackEnabled(boolean hasBackEnabled) {
        this.hasBackEnabled = hasBackEnabled;
        updateBackTab();
    }

    @Override
    public void setViewPager(android.support.v4.view.ViewPager view) {
        super.setViewPager(view);
        bound = true;
    }

    boolean bound;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The catalog binds its pager only after its first layout may have run; until then there are no tabs, and
        // the library's recentring on a new width would throw.
        if (!bound) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        if (tabFullscreen && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateBackTab();
    }

    void updateBackTab() {
        if (!hasBackEnabled || getChildCount() == 0)
            return;

        ViewGroup tabLayout = (ViewGroup) getChildAt(0);
        if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof TextView) {
            TextView firstTab = (TextView) tabLayout.getChildAt(0);
            firstTab.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material), null, null, null);
        }
    }

    static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity)
                return (Activity) context;
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
