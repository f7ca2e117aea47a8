package de.brilevia.modules.admin;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.admin.ui.AdminScreen;
import de.brilevia.modules.admin.ui.PushNotificationScreen;

/**
 * Opens the admin screens: the push notification form directly, or the admin pager.
 */
public class AdminModule extends AppModule
{
	static final String PUSH_NOTIFICATIONS_SCREEN = "PushNotifications";

	public AdminModule(AppContext appContext)
	{
		super(appContext);
	}

	/**
	 * The push notification argument opens the form on its own; any other argument (also null)
	 * opens the admin pager.
	 */
	@Override
	protected void onStart(AppContext appContext, Context context, Object param)
	{
		if (PUSH_NOTIFICATIONS_SCREEN.equals(param))
			PushNotificationScreen.Activity.start(appContext, context);
		else
			AdminScreen.Activity.start(context);
	}

	public static Object getPushNotificationsScreenArgs()
	{
		return PUSH_NOTIFICATIONS_SCREEN;
	}
}
