/*
 * Supplies pages for a pager whose items are integers, passing the page controller factory, title
 * function and saved state straight to the base pager adapter. It also gives a pager indicator one
 * icon per page: item values 1 and 2 each map to their own drawable and any other value maps to
 * resource 0. getIconView inflates a small layout and puts that drawable into its image.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.view.pagerindicator.IconPagerAdapter;

import java.util.List;

public class RepairTimesTreeViewerAdapter extends ControllerPagerAdapter<Integer> implements IconPagerAdapter
{
    LayoutInflater inflater;

    public RepairTimesTreeViewerAdapter(Context context, List<Integer> items, Bundle preselectedState, F.Function3<Integer, ViewGroup, Bundle, Controller> createControllerFunc, F.Function2<Integer, Integer, String> titleFunc)
    {
        super(context, items, preselectedState, createControllerFunc, titleFunc);

        // The inflater is created once here, so each getIconView call can inflate without looking
        // it up again.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getIconResId(int position)
    {
        Integer value = getItem(position);

        switch (value)
        {
            case 1:
                return R.drawable.button_autodata;
            case 2:
                return R.drawable.button_awdoc;
            default:
                return 0;
        }
    }

    @Override
    public View getIconView(int position, ViewGroup parent)
    {
        View v = inflater.inflate(R.layout.repair_times_navigation_tree_icon, parent, false);
        ImageView image = (ImageView) v.findViewById(R.id.image);

        image.setImageResource(getIconResId(position));

        return v;
    }
}
