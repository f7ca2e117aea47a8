/*
 * Controller for the customer screen, wrapping a ViewPagerController whose first page is the
 * customer search and whose added page shows one customer's details. The customer id arrives from
 * CisModule at creation and on each resume, and from CustomerIdChanged events. setCustomerId
 * compares it with prevCustomerId to add or clear the detail page. The pager is created lazily by
 * refresh or addNewFragment, or restored in init from the bundle that onSaveInstanceState stores.
 */
package de.brilevia.modules.cis.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.ModuleControllerState;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.cis.ModuleParam;
import de.brilevia.modules.cis.events;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.ViewPagerController;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

public class CisScreen extends AndroidAwareController<CisScreen.State>
{

    /**
     * Last customer id applied; an equal id returns early, so repeated resumes or events do not
     * stack duplicate detail pages.
     */
    String prevCustomerId;
    /**
     * Null until refresh or addNewFragment creates it, unless init restored it from saved state.
     */
    ViewPagerController viewPagerController;

    public CisScreen(AppContext appContext, ViewGroup container, Bundle state, AndroidAware androidAware)
    {
        super(appContext, container, state, State.class, androidAware);
        init(state);
    }

    void init(Bundle state)
    {
        Bundle viewPagerState = state.getBundle(VIEW_PAGER_CONTROLLER_BUNDLE_KEY);
        if ( viewPagerState != null )
        {
            viewPagerController = new ViewPagerController(appContext, container, viewPagerState, getAndroidAware());
        }
        // Seeding from the module means the first refresh opens the detail page for an already
        // selected customer, and a matching setCustomerId later does nothing.
        prevCustomerId = appContext.getModule(CisModule.class).getCustomerId();
        initEventListeners();
    }

    void initEventListeners()
    {
        // Each CustomerIdChanged event goes straight to setCustomerId and its equality check.
        Events.getEvents(getContext())
                .addEventHandler(this, events.CustomerIdChanged.class, new Events.EventHandler<events.CustomerIdChanged>()
                {
                    @Override
                    public void onEvent(Object sender, events.CustomerIdChanged ev)
                    {
                        setCustomerId(ev.customerId);
                    }
                });
    }

    @Override
    public void refresh()
    {
        if ( viewPagerController == null )
        {
            // The new pager starts with only the search page, built from the screen's module param
            // and titled with the search text resource.
            Bundle viewPagerState = ViewPagerController.getWrapperBundle(CisSearchScreen.Fragment.class, CisSearchScreen.getWrapperBundle(state.param), getString(R.string.textSuche), false, true);
            viewPagerController = new ViewPagerController(appContext, container, viewPagerState, getAndroidAware());

            // Only an id known before the pager existed gets its detail page here; later ids go
            // through setCustomerId.
            if ( prevCustomerId != null )
            {
                viewPagerController.refresh();
                // the detail page is added once the pager has laid out its first page
                viewPagerController.getContainer().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewPagerController.addNewFragment(CustomerDetailScreen.Fragment.class, CustomerDetailScreen.getWrapperBundle(state.param.copy(), prevCustomerId), getString(R.string.textCustomer));
                    }
                });
            }
        }

        viewPagerController.refresh();
    }

    public void setCustomerId(String customerId)
    {
        if ( Utils.nullSafeEquals(customerId, prevCustomerId) )
            return;

        // The id is recorded even when no pager exists yet, so the next refresh builds the detail
        // page for it.
        prevCustomerId = customerId;

        if ( viewPagerController != null )
        {
            // A null id calls removeToPosition(0); a non-null id first selects page 0, then adds a
            // detail page for the new customer.
            if ( customerId == null )
                viewPagerController.removeToPosition(0);
            else
            {
                viewPagerController.setCurrentItem(0);
                viewPagerController.addNewFragment(CustomerDetailScreen.Fragment.class, CustomerDetailScreen.getWrapperBundle(state.param.copy(), customerId), getString(R.string.textCustomer));
            }
        }
    }

    <T extends Fragment> void addNewFragment(Class<T> fType, Bundle args, String title)
    {
        // Without a pager, the given page becomes the first page instead of the search page, and
        // the pager is refreshed at once.
        if ( viewPagerController == null )
        {
            Bundle viewPagerState = ViewPagerController.getWrapperBundle(fType, args, title, false, true);
            viewPagerController = new ViewPagerController(appContext, container, viewPagerState, getAndroidAware());
            viewPagerController.refresh();
        }
        else
        {
            viewPagerController.addNewFragment(fType, args, title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // With no pager nothing is stored, so after recreation init leaves it null and refresh
        // builds a fresh one.
        if ( viewPagerController != null )
        {
            Bundle b = new Bundle();
            Controller.toBundle(viewPagerController, b);
            outState.putBundle(VIEW_PAGER_CONTROLLER_BUNDLE_KEY, b);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        if ( viewPagerController != null && viewPagerController.onBackPressed() )
            return true;
        else
        {
            return super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        Controller.destroy(viewPagerController);
    }

    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin)
    public static class Activity extends ControllerActivity<CisScreen>
    {
        @Override
        public void onResume()
        {
            super.onResume();

            if ( controller != null )
            {
                // Re-reading the module's id on every resume picks up a customer set while this
                // activity was in the background.
                controller.setCustomerId(getAppContext().getModule(CisModule.class).getCustomerId());
            }
        }

        @Override
        protected CisScreen createController(AppContext appContext, ViewGroup container, Bundle state)
        {
            return new CisScreen(appContext, container, getBundle(state, getIntent()), getAndroidAware());
        }

        <T extends Fragment> void addNewFragment(Class<T> fType, Bundle args, String title)
        {
            controller.addNewFragment(fType, args, title);
        }

        public static void start(Context context, ModuleParam param)
        {
            show(context, Activity.class, CisScreen.getWrapperBundle(param));
        }
    }

    static Bundle getWrapperBundle(ModuleParam param)
    {
        return ModuleControllerState.getWrapperBundle(new State(), param, CisScreen.class);
    }

    public static <T extends Fragment> boolean addNewFragment(Context context, Class<T> fType, Bundle args, String title)
    {
        // When F.as gives null, no page is added and false is returned, letting callers outside
        // this screen react.
        Activity activity = F.as(context, Activity.class);
        if ( activity != null )
        {
            activity.addNewFragment(fType, args, title);
            return true;
        }
        else
            return false;
    }

    public static class State extends ModuleControllerState<ModuleParam>
    {

    }

    /**
     * init and onSaveInstanceState must use this same key for the pager's state bundle.
     */
    final static String VIEW_PAGER_CONTROLLER_BUNDLE_KEY = "VIEW_PAGER_CONTROLLER";
}
