/*
 * Activity that shows OffersViewer as its root controller and is registered through NavigationRoot
 * for the Offers drawer action. start and getIntent open it without extra data.
 */
package de.brilevia.modules.offers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;

@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Offers)
public class OffersActivity extends ControllerActivity<OffersViewer>
{
    public static void start(Context context)
    {
	show(context, OffersActivity.class);
    }

    public static Intent getIntent(Context context)
    {
	return getIntent(context, OffersActivity.class, null);
    }

    @Override
    protected OffersViewer createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
    {
	// The view is built from getAppContext(), not from the appContext parameter, and the saved
	// bundle is not passed on.
	return new OffersViewer(getAppContext(), container);
    }

}
