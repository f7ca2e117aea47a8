/*
 * A DrawerLayout subclass that drives one drawer view, the one passed to setUp, and reports its
 * state through NavigationDrawerCallbacks. setUp must run before openDrawer; until then
 * mDrawerLayout is null and the other methods skip the layout. setUp locks the drawer closed and
 * each close locks it again, so the user can swipe it open only after unlockDrawer, while
 * openDrawer still opens it from code. The toggle sends the Opened and Closed callbacks when the
 * drawer finishes moving, and openDrawer and closeDrawer send IsOpening and IsClosing when they
 * are called.
 */
package de.brilevia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import de.brilevia.teccat.core.R;

public class NavigationDrawerFragment extends DrawerLayout
{
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle drawerToggle;

    private View mFragmentContainerView;

    private NavigationDrawerCallbacks mCallbacks;

    public NavigationDrawerFragment(Context context, AttributeSet attrs,
                    int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public NavigationDrawerFragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NavigationDrawerFragment(Context context)
    {
        super(context);
    }

    public void setNavigationDrawerCallback(NavigationDrawerCallbacks callback)
    {
        mCallbacks = callback;
    }

    public boolean isDrawerOpen()
    {
        return mDrawerLayout != null
                        && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(View fragmentContainerView, Activity activity)
    {
        mFragmentContainerView = fragmentContainerView;

        // Points at this view itself; it stays null until setUp, which the null checks elsewhere
        // rely on.
        mDrawerLayout = this;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                        Gravity.START);

        drawerToggle = setupDrawerToggle(activity);
        // setDrawerListener keeps a single listener, so the toggle replaces any earlier one.
        mDrawerLayout.setDrawerListener(drawerToggle);

        lockDrawer();
    }

    private ActionBarDrawerToggle setupDrawerToggle(Activity activity)
    {
        // The toggle gets a transparent color resource as its drawer image and the app name for
        // both accessibility descriptions.
        return new ActionBarDrawerToggle(activity, mDrawerLayout,
                        android.R.color.transparent, R.string.app_name,
                        R.string.app_name)
        {

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                if (mCallbacks != null)
                {
                    mCallbacks.onNavigationDrawerClosed();
                }
                // Locking again after each close means a swipe open allowed by unlockDrawer lasts
                // only until the drawer next closes.
                lockDrawer();
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                if (mCallbacks != null)
                {
                    mCallbacks.onNavigationDrawerOpened();
                }
            }
        };
    }

    public void openDrawer()
    {
        // Requires setUp first, since mDrawerLayout and mFragmentContainerView are used here
        // without a null check.
        mDrawerLayout.openDrawer(mFragmentContainerView);

        if (mCallbacks != null)
        {
            mCallbacks.onNavigationDrawerIsOpening();
        }
    }

    /**
     * Ignores edgeGravity and closes the view given to setUp through the View overload, so the
     * call does not recurse; the closing callback fires even before setUp.
     */
    @Override
    public void closeDrawer(int edgeGravity)
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null)
        {
            mCallbacks.onNavigationDrawerIsClosing();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig)
    {
        super.onConfigurationChanged(newconfig);
    }

    public void lockDrawer()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockDrawer()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // DrawerLayout throws unless both measure specs are EXACTLY, so each dimension is forced
        // to EXACTLY at its given size, which lets it sit in a wrap_content parent.
        super.onMeasure(
                        MeasureSpec.makeMeasureSpec(
                                        MeasureSpec.getSize(widthMeasureSpec),
                                        MeasureSpec.EXACTLY),
                                        MeasureSpec.makeMeasureSpec(
                                                        MeasureSpec.getSize(heightMeasureSpec),
                                                        MeasureSpec.EXACTLY));
    }

    /**
     * Opened and Closed come from the toggle once the drawer has finished moving; IsOpening and
     * IsClosing come at the moment openDrawer or closeDrawer is called.
     */
    public interface NavigationDrawerCallbacks
    {
        void onNavigationDrawerOpened();

        void onNavigationDrawerClosed();

        void onNavigationDrawerIsOpening();

        void onNavigationDrawerIsClosing();
    }
}
