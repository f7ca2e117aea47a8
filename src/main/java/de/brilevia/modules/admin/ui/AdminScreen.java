/*
 * Admin area that hosts paged sub-screens in a ViewPager with a tab indicator. The page list is a
 * fixed list of integer types, each mapped to a controller by the factory in setAdapter. Type 0 is
 * the push-notification screen, and it is the only page at present. Per-page saved state is keyed
 * through saveInstanceBundleKey, which is used both when the adapter is created and in
 * onSaveInstanceState, so both sides produce matching keys. refresh rebuilds the adapter, and
 * onDestroy hands it to ControllerPagerAdapter.destroy.
 */
package de.brilevia.modules.admin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.view.pagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.List;

public class AdminScreen extends StatelessController
{
    /**
     * Builds the per-page state key from page position and page count. For example, position 0 of
     * 1 page gives "0-1".
     */
    F.Function2<Integer, Integer, String> saveInstanceBundleKey;

    ViewPager                                     viewPager;

    TabPageIndicator                              indicator;

    ControllerPagerAdapter<Integer>               adapter;

    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.AdminUser)
    public static class Activity extends ControllerActivity<AdminScreen>
    {
        @Override
        protected AdminScreen createController(AppContext appContext, ViewGroup content, Bundle b)
        {
            return new AdminScreen(appContext, content, getBundle(b, getIntent()));
        }

        public static void start(Context context)
        {
            show(context, Activity.class);
        }
    }

    public AdminScreen(AppContext appContext, ViewGroup container, Bundle bundle)
    {
        super(appContext, container, bundle);

        saveInstanceBundleKey = new F.Function2<Integer, Integer, String>()
        {
            @Override
            public String perform(Integer position, Integer count)
            {
                return String.format("%s-%s", position, count);
            }
        };

        init();
    }

    void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.admin_screen, container, true);

        indicator = (TabPageIndicator) container.findViewById(R.id.indicator);
        viewPager = (ViewPager) container.findViewById(R.id.viewPager);
    }

    @Override
    public void refresh()
    {
        setAdapter();
    }

    void setAdapter()
    {
        // Exactly one page, of type 0. A new page needs both an entry here and a case in the
        // switch below.
        List<Integer> types = Arrays.asList(new Integer[] { 0 });

        adapter = new ControllerPagerAdapter<Integer>(getContext(), types, bundle,
            new F.Function3<Integer, ViewGroup, Bundle, Controller>()
            {
                public Controller perform(Integer pageIndex, ViewGroup container, Bundle bundle)
                {
                    Controller pageController = null;

                    // An index without a case leaves pageController null.
                    switch (pageIndex)
                    {
                        case 0:
                            pageController = getPushNotification(container, bundle);
                            break;

                        default:
                    }

                    return pageController;
                }
            }, saveInstanceBundleKey);

        viewPager.setAdapter(adapter);

        // Binds the indicator to the pager starting at page 0. notifyDataSetChanged then lets it
        // pick up the adapter's pages.
        indicator.setViewPager(viewPager, 0);
        indicator.notifyDataSetChanged();

        adapter.refresh();

        int pages = adapter.getCount();

        // With the single page, pages > 1 is false, so the tab indicator is hidden.
        F.setViewVisibility(indicator, pages > 1);
    }

    PushNotificationScreen getPushNotification(ViewGroup container, Bundle bundle)
    {
        // Uses the bundle supplied by the adapter when one exists. Otherwise it starts from the
        // default wrapper bundle with the four preset targets.
        Bundle adminBundle = bundle != null ? bundle : PushNotificationScreen.getWrapperBundle(appContext);

        return new PushNotificationScreen(appContext, container, adminBundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Each page's state is saved under the same position-count key used when the adapter was
        // created, so it can be found again on restore.
        adapter.onSaveInstanceState(outState,
            new F.Function3<Controller, Integer, Integer, String>()
            {
                @Override
                public String perform(Controller controller, Integer position, Integer count)
                {
                    return saveInstanceBundleKey.perform(position, count);
                }
            });
    }

    protected void onDestroy()
    {
        ControllerPagerAdapter.destroy(adapter);
    }

}
