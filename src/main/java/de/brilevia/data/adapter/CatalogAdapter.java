/*
 * Pager adapter that takes its pages from a CatalogHolder instead of creating them. Page count,
 * fragments and titles all come from the holder. Only the current primary fragment is reported as
 * unchanged, so a data-set change rebuilds the other pages, and destroying a page also removes it
 * from the holder.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.data.CatalogHolder;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.util.FragmentStatePagerAdapter;

public class CatalogAdapter extends FragmentStatePagerAdapter
{

    private CatalogHolder fragmentHolder;
    private Context context;

    public CatalogAdapter(FragmentManager fm, CatalogHolder fragmentHolder)
    {
        super(fm);
        this.fragmentHolder = fragmentHolder;

    }

    @Override
    public Fragment getItem(int position)
    {
        // Returns the fragment the holder already has at this position; no new fragment is created
        // here.
        Fragment fragmentInstantiateItem = fragmentHolder.getFragment(position);
        Bundle args = fragmentInstantiateItem.getArguments();

        String name = fragmentInstantiateItem.getClass().getName().toString();

        return fragmentInstantiateItem;
    }

    @Override
    public String getTag(int position)
    {
        // The tag is the hash code of the page's argument Bundle, so pages with equal arguments
        // objects share a tag; the fragment must have arguments set.
        return String.valueOf(getItem(position).getArguments().hashCode());
    }

    @Override
    public int getCount()
    {
        return fragmentHolder.getFragmentSize();
    }

    /**
     * Prefers the fragment's own non-empty title, then the "title" argument, and returns the text
     * "null" when the fragment has no arguments.
     */
    @Override
    public CharSequence getPageTitle(int position)
    {
        Fragment f = fragmentHolder.getFragment(position);
        if (f != null && f instanceof BaseFragment)
        {
            BaseFragment bf = (BaseFragment) f;
            if (!TextUtils.isEmpty(bf.getTitle()))
            {
                return bf.getTitle();
            }
        }
        Bundle args = fragmentHolder.getFragment(position).getArguments();
        if (args != null)
        {
            return args.getString("title");
        }
        return "null";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        _curPrimaryFrag = (Fragment) object;
    }

    /**
     * POSITION_NONE for every page except the visible one makes the pager destroy and rebuild
     * those pages on notifyDataSetChanged, while the current page stays in place.
     */
    @Override
    public int getItemPosition(Object object)
    {
        if (object == _curPrimaryFrag)
        {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    /**
     * Only swaps the holder; callers need notifyDataSetChanged for the pager to pick up the new
     * pages.
     */
    public void updateAdapter(CatalogHolder fragmentHolder)
    {
        this.fragmentHolder = fragmentHolder;
    }

    /**
     * Removes the page view and then drops the fragment from the holder, so the holder's size and
     * later positions shift after each destroyed page.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {

        ((ViewPager) container).removeView((View)
                object);
        fragmentHolder.removeFragment(position);
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Set in setPrimaryItem and compared by identity in getItemPosition.
     */
    private Fragment _curPrimaryFrag;
}
