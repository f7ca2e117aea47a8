/*
 * Preference-screen activity that wraps its content in the navigation_drawer layout when the app
 * config enables the navigation drawer, and wires up a drawer toggle and a side menu for it. All
 * three setContentView overloads end in setContentView(View), which calls replaceViews to build
 * the toggle and the menu controller that the later lifecycle callbacks use. Both fields stay null
 * while the drawer is disabled, so every callback checks them first. The activity registers with
 * DrawerLayoutActivity when created and unregisters when destroyed, and it passes side-menu picks
 * on to DrawerLayoutActivity.onActionSelected.
 */
package de.brilevia.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.SingleDialog;
import de.brilevia.ui.Helper.DrawerHelper;
import de.brilevia.ui.view.NavigationDrawerMenuController;
import de.brilevia.ui.view.generic.Controller;

public class DrawerLayoutPreferenceActivity extends AppCompatPreferenceActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent so that it goes through setContentView(View) and
        // can be wrapped in the drawer layout.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are set on the view before delegating, so they still apply after the view is
        // nested inside the drawer's content frame.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawerLayoutActivity.register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the saved state is restored makes the toggle indicator match whether the
        // drawer is open.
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
        // The side menu is refreshed on every resume; the controller is null when the drawer is
        // disabled.
        if (menuController != null)
            menuController.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrawerLayoutActivity.unregister(this);
        SingleDialog.destroy();
        Controller.destroy(menuController);
    }

    /**
     * Wraps the content in the drawer layout and returns the new root. The content is first
     * detached from any current parent, because ViewGroup.addView throws if the child already has
     * one. Each call creates a new toggle and a new menu controller, and it destroys the previous
     * controller first so that only one stays alive.
     */
    View replaceViews(View content) {
        ViewParent parent = content.getParent();
        if (parent != null && parent instanceof ViewGroup){
            ViewGroup rootParent = (ViewGroup)parent;
            rootParent.removeView(content);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.navigation_drawer, null, false);
        ViewGroup contentFrame = (ViewGroup)view.findViewById(R.id.content_frame);
        contentFrame.addView(content);

        DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
        // The toggle is added as a drawer listener so its action bar indicator follows the drawer,
        // and onOptionsItemSelected can hand the home button to it.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.textDrawerOpen, R.string.textDrawerClose);
        drawerLayout.addDrawerListener(toggle);

        Controller.destroy(menuController);
        menuController = new NavigationDrawerMenuController(getAppContext(), (ViewGroup)view.findViewById(R.id.side_frame));
        menuController.setOnActionSelected(new F.Action<NavigationDrawerMenuItem.NavigationDrawerMenuItemAction>() {
            @Override
            public void perform(NavigationDrawerMenuItem.NavigationDrawerMenuItemAction value) {
                // The drawer is looked up through the activity when an item is picked, and any
                // open drawer is closed before the action is forwarded.
                DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
                drawer.closeDrawers();

                DrawerLayoutActivity.onActionSelected(getAppContext(), DrawerLayoutPreferenceActivity.this, value);
            }
        });

        return view;
    }

    NavigationDrawerMenuController menuController;
    ActionBarDrawerToggle toggle;



    @Override
    public void startActivity(Intent intent) {
        // The intent is started only when DrawerHelper.setUpIntent returns true; otherwise the
        // call is dropped.
        if (DrawerHelper.setUpIntent(intent, this))
            super.startActivity(intent);
    }

    protected AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }

    protected static AppContext getStaticAppContext() {
        return TeccatApp.getAppContext();
    }
}
