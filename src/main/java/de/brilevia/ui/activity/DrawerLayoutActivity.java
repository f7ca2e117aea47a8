package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.admin.ui.AdminScreen;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.externalLinks.ExternalLinksModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.SingleDialog;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.Helper.DrawerHelper;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.SettingsActivity;
import de.brilevia.ui.view.NavigationDrawerMenuController;
import de.brilevia.ui.view.generic.Controller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that, when the config enables the navigation drawer, wraps each content view in the
 * drawer layout with the side menu, and starts the drawer's actions.
 * <p>
 * A "task" is the group of activities opened under one drawer action: the screen whose class
 * carries the action in its {@link NavigationRoot} annotation and every activity started from
 * there. The action travels with each started intent (see {@link DrawerHelper}), so a task can be
 * closed as a whole.
 */
public class DrawerLayoutActivity extends AppCompatActivity {

    /**
     * Intent extra holding the drawer action (task) an activity belongs to.
     */
    public static final String DRAWER_ACTION_KEY = "DRAWER_ACTION";

    /**
     * Living activities of all tasks, oldest first.
     */
    static final List<WeakReference<Activity>> activities = new ArrayList<>();

    NavigationDrawerMenuController menuController;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so every overload ends up in setContentView(View).
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (getAppContext().getConfig().isNavigationDrawerEnabled())
            super.setContentView(replaceViews(view));
        else
            super.setContentView(view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toggle != null)
            toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (toggle != null)
            toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle != null && toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (menuController != null)
            menuController.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister(this);
        SingleDialog.destroy();
        // menuController is null when no drawer was built.
        Controller.destroy(menuController);
    }

    View replaceViews(View content) {
        // Detach the content from any earlier parent first, because addView throws for a view
        // that already has a parent.
        ViewParent parent = content.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.navigation_drawer, null, false);
        ViewGroup contentFrame = (ViewGroup) view.findViewById(R.id.content_frame);
        contentFrame.addView(content);

        final DrawerLayout drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        if (toggle != null)
            drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.textDrawerOpen, R.string.textDrawerClose);
        drawer.addDrawerListener(toggle);

        // Only one menu controller stays alive across repeated setContentView calls.
        Controller.destroy(menuController);
        menuController = new NavigationDrawerMenuController(getAppContext(), (ViewGroup) view.findViewById(R.id.side_frame));
        menuController.setOnActionSelected(new F.Action<NavigationDrawerMenuItemAction>() {
            @Override
            public void perform(NavigationDrawerMenuItemAction value) {
                drawer.closeDrawers();

                onActionSelected(getAppContext(), DrawerLayoutActivity.this, value);
            }
        });

        return view;
    }

    /**
     * Closes an open drawer. Returns false when there is no drawer or it was already closed.
     */
    public boolean closeDrawer() {
        View view = findViewById(R.id.drawer_layout);

        if (view instanceof DrawerLayout) {
            DrawerLayout drawer = (DrawerLayout) view;
            if (drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawers();
                return true;
            }
        }

        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // The activity is started only if DrawerHelper.setUpIntent returns true.
        if (DrawerHelper.setUpIntent(intent, this))
            super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // startActivity ends up here as well; the intent is then already set up.
        if (!intent.hasExtra(DRAWER_ACTION_KEY))
            DrawerHelper.setUpIntent(intent, this);
        super.startActivityForResult(intent, requestCode, options);
    }

    public void startCatalogActivity(ECatalogType type) {
        startCatalogActivity(getAppContext(), this, type);
    }

    /**
     * Vehicle catalogs open with their manufacturers, the universal catalog with its tree.
     */
    static void startCatalogActivity(AppContext appContext, Context context, ECatalogType type) {
        if (type == ECatalogType.Universal)
            appContext.getModule(ProductGroupSelectorModule.class).start(appContext, context, ProductGroupSelectorModule.getUniversalArgs());
        else
            appContext.getModule(VehicleSelectionModule.class).start(appContext, context, VehicleSelectionModule.getArgs(type));
    }

    protected AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }

    /**
     * Opens the screen of a drawer entry. A task already open under the action is closed first,
     * so it starts again from its root; choosing the root screen that is shown does nothing.
     */
    public static void onActionSelected(AppContext appContext, Activity activity, NavigationDrawerMenuItemAction action) {
        if (action == null)
            return;

        switch (action) {
            case Logo:
            case About:
                appContext.getModule(AboutModule.class).start(appContext, activity);
                return;
            case Divider:
                return;
            default:
                break;
        }

        if (action == getSelectedDrawerAction(activity) && getNavigationRoot(activity.getClass()) == action)
            return;

        closeTask(appContext, action);

        switch (action) {
            case User:
                appContext.getModule(LoginModule.class).start(appContext, activity, LoginModule.getArgs());
                break;
            case Offers:
                OffersActivity.start(activity);
                break;
            case Catalogs: {
                Intent intent = new Intent(activity, AppHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }
            case PassengerCar:
                startCatalogActivity(appContext, activity, ECatalogType.Pkw);
                break;
            case CommercialVehicles:
                startCatalogActivity(appContext, activity, ECatalogType.Nkw);
                break;
            case Van:
                startCatalogActivity(appContext, activity, ECatalogType.Lcv);
                break;
            case Motorcycle:
                startCatalogActivity(appContext, activity, ECatalogType.Motorcycle);
                break;
            case Universal:
                startCatalogActivity(appContext, activity, ECatalogType.Universal);
                break;
            case Search:
                appContext.getModule(SearchModule.class).start(appContext, activity, SearchModule.getArgs(null, null, false));
                break;
            case Basket:
                appContext.getModule(BasketModule.class).start(appContext, activity);
                break;
            case Admin:
                // CIS takes precedence over phone sales, as on the home screen.
                if (appContext.getRights().accessCIS())
                    appContext.getModule(CisModule.class).start(appContext, activity, CisModule.getArgs());
                else if (appContext.getRights().accessPhoneSales())
                    appContext.getModule(AdminSalesModule.class).start(appContext, activity);
                break;
            case Info:
                appContext.getModule(ExternalLinksModule.class).start(appContext, activity);
                break;
            case Settings:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case AdminUser:
                AdminScreen.Activity.start(activity);
                break;
            case PushNotifications:
                appContext.getModule(AdminModule.class).start(appContext, activity, AdminModule.getPushNotificationsScreenArgs());
                break;
            default:
                break;
        }
    }

    /**
     * Finishes every activity opened under the given drawer action.
     */
    public static void closeTask(AppContext appContext, NavigationDrawerMenuItemAction action) {
        for (Activity activity : getActivities()) {
            if (action == getSelectedDrawerAction(activity) && !activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * Finishes the activities of all tasks.
     */
    public static void closeAllTasks(AppContext appContext) {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * The drawer action whose task the activity behind the context belongs to: its own
     * NavigationRoot, else the action its intent was started under. Null outside any task.
     */
    public static NavigationDrawerMenuItemAction getSelectedDrawerAction(Context context) {
        Activity activity = getActivity(context);

        if (activity == null)
            return null;

        NavigationDrawerMenuItemAction action = getNavigationRoot(activity.getClass());

        if (action == null && activity.getIntent() != null)
            action = (NavigationDrawerMenuItemAction) activity.getIntent().getSerializableExtra(DRAWER_ACTION_KEY);

        return action;
    }

    /**
     * The action of the class's NavigationRoot annotation, or null when it carries none.
     */
    public static NavigationDrawerMenuItemAction getNavigationRoot(Class<?> cls) {
        NavigationRoot root = cls != null ? cls.getAnnotation(NavigationRoot.class) : null;
        return root != null ? root.action() : null;
    }

    static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity)
                return (Activity) context;
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    /**
     * Adds an activity to the tasks. An activity started outside DrawerHelper joins the task of
     * the newest activity that is not finishing.
     */
    static void register(Activity activity) {
        synchronized (activities) {
            Intent intent = activity.getIntent();
            if (intent != null && getNavigationRoot(activity.getClass()) == null && !intent.hasExtra(DRAWER_ACTION_KEY)) {
                NavigationDrawerMenuItemAction action = null;
                for (Activity living : getActivities()) {
                    if (!living.isFinishing())
                        action = getSelectedDrawerAction(living);
                }
                if (action != null)
                    intent.putExtra(DRAWER_ACTION_KEY, action);
            }

            activities.add(new WeakReference<>(activity));
        }
    }

    static void unregister(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a == activity)
                    activities.remove(i);
            }
        }
    }

    /**
     * Living registered activities, oldest first; cleared references are dropped.
     */
    static List<Activity> getActivities() {
        synchronized (activities) {
            List<Activity> result = new ArrayList<>(activities.size());
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null)
                    activities.remove(i);
                else
                    result.add(0, a);
            }
            return result;
        }
    }
}
