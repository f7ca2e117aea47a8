/*
 * Builds a three-page pager of picture fragments, one each for mechanics, body and interior, and
 * gives each page's tab an icon. For each page, getItem copies the shared bundle, adds the graph
 * type, car info and kHer value, and passes it to EurotaxMainPicture.newInstance. getCount fixes
 * the page count at 3, which matches the positions handled by both getItem and getIconResId.
 */
package de.brilevia.data.adapter.eurotax;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.ui.fragment.eurotax.EurotaxMainPicture;
import de.brilevia.view.pagerindicator.IconPagerAdapter;

public class EurotaxMainPictureAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter
{
    Bundle bundle;
    CarInfo carInfo;
    /**
     * Passed to every page with putInt, so it must be non-null when getItem runs, because the
     * value is unboxed there.
     */
    Integer kHer;
    
    public EurotaxMainPictureAdapter(FragmentManager fm, Bundle bundle, CarInfo carInfo, Integer kHer)
    {
        super(fm);
        this.carInfo = carInfo;
        this.bundle = bundle;
        this.kHer = kHer;
    }

    @Override
    public Fragment getItem(int position)
    {
        EurotaxMainActivity.GraphType type = null;
        switch (position)
        {
            case 0:
                type = EurotaxMainActivity.GraphType.Mechanics;
                break;

            case 1:
                type = EurotaxMainActivity.GraphType.Body;
                break;

            case 2:
                type = EurotaxMainActivity.GraphType.Interior;
                break;

            default:
                break;
        }

        // Only positions 0 to 2 map to a graph type, and getCount keeps the pager inside that
        // range.
        if (type == null)
            return null;

        // Each page gets its own copy, so the extras added below never end up in the shared bundle
        // that later pages start from.
        Bundle bundle = new Bundle(this.bundle);
        bundle.putSerializable("GRAPH_TYPE", type);
        bundle.putParcelable("CAR_INFO", carInfo);
        bundle.putInt("KHERNR", kHer);
        return EurotaxMainPicture.newInstance(bundle);
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public View getIconView(int index, ViewGroup parent)
    {
        // No custom icon view is supplied; icons come only from getIconResId.
        return null;
    }

    @Override
    public int getIconResId(int index)
    {
        switch (index)
        {
            case 0:
                return R.drawable.ic_eurotax_mech;
            case 1:
                return R.drawable.ic_eurotax_body;
            case 2:
                return R.drawable.ic_eurotax_int;
        }
        // Any index outside 0 to 2 gets 0, meaning no drawable.
        return 0;
    }
}
