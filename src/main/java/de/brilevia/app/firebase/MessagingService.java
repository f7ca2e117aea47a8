/*
 * Handles incoming Firebase messages. Unless Firebase reports that a message carries an id this
 * device stamped itself, the service vibrates and posts a NotificationViewer dialog for the
 * current activity. The ignore check reads the same "firebase" preferences that
 * Firebase.stampIgnoreSelfMessage writes to.
 */
package de.brilevia.app.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.tools.Notify;
import de.brilevia.ui.view.NotificationViewer;

public class MessagingService extends FirebaseMessagingService
{
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);

		// The self-message check uses the app context held by TeccatApp, not the service's own
		// context. The vibration call, by contrast, uses the application context.
		if (!Firebase.ignoreNotificationMessage(getAppContext().getContext(), remoteMessage))
		{
			Notify.alertVibrate(getApplicationContext());
			// The dialog is posted against whichever activity TeccatApp reports as current when
			// the message arrives.
			NotificationViewer.Dialog.postShow(getAppContext(), TeccatApp.getCurrentActivity(),
											   remoteMessage);
		}
	}

	/**
	 * Every app-context access in this service goes through this method.
	 */
	AppContext getAppContext()
	{
		return TeccatApp.getAppContext();
	}

	private void sendNotification(String messageBody)
	{
		Intent intent = new Intent(this, null);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0 /* Request code */, intent,
										  PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri =
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this).setContentTitle("FCM Message")
													.setContentText(
															messageBody)
													.setAutoCancel(
															true)
													.setSound(
															defaultSoundUri).setContentIntent(
								pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(0 /* ID of notification */,
								   notificationBuilder.build());
	}
}
