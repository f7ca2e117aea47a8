package de.brilevia.ui.Helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.ui.activity.DrawerLayoutActivity;

/**
 * Prepares intents started from the drawer activities, so that each started screen knows the
 * drawer action (task) it belongs to.
 */
public class DrawerHelper {

    /**
     * A screen marked as a NavigationRoot opens its own task; any other screen joins the task of
     * the starting activity; intents for other apps stay as they are. Returns false when the intent would only open the root screen that is
     * shown already, without any arguments: then nothing is started.
     */
    public static boolean setUpIntent(Intent intent, Activity activity) {
        Class<?> target = getTargetClass(intent, activity);

        if (target == null)
            return true;

        NavigationDrawerMenuItemAction root = DrawerLayoutActivity.getNavigationRoot(target);

        if (root != null) {
            if (target == activity.getClass() && intent.getExtras() == null && !activity.isFinishing())
                return false;

            intent.putExtra(DrawerLayoutActivity.DRAWER_ACTION_KEY, root);
        } else if (!intent.hasExtra(DrawerLayoutActivity.DRAWER_ACTION_KEY)) {
            NavigationDrawerMenuItemAction action = DrawerLayoutActivity.getSelectedDrawerAction(activity);

            if (action != null)
                intent.putExtra(DrawerLayoutActivity.DRAWER_ACTION_KEY, action);
        }

        return true;
    }

    /**
     * The class of an explicit intent's target, when it belongs to this app; null otherwise.
     */
    static Class<?> getTargetClass(Intent intent, Activity activity) {
        ComponentName component = intent.getComponent();

        if (component == null || !activity.getPackageName().equals(component.getPackageName()))
            return null;

        try {
            return Class.forName(component.getClassName(), false, activity.getClassLoader());
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }
}
