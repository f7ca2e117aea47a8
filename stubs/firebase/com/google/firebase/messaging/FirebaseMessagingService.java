package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Stand-in for the Firebase Cloud Messaging service base. No push server reaches this process, so
 * a message arrives as a started-service intent with the action MESSAGING_EVENT whose extras are
 * the message data; it is handed to onMessageReceived on the main thread, as the messaging client
 * does.
 */
public class FirebaseMessagingService extends Service
{
	public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId)
	{
		if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()))
		{
			final RemoteMessage message = new RemoteMessage(intent.getExtras());
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					onMessageReceived(message);
					stopSelf(startId);
				}
			});
		}
		else
			stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Called for each received message; the base has nothing to do with it.
	 */
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		if (remoteMessage == null)
			throw new IllegalArgumentException("remoteMessage");
	}

	// Messages come only as started-service intents; binding is not offered.
	@Override
	public final IBinder onBind(Intent intent)
	{
		return null;
	}
}
