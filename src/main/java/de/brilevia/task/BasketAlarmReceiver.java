/*
 * Shows a basket reminder notification when a broadcast is received, using the intent's basket
 * text or a default reminder. Tapping it opens the splash screen with a flag asking it to open the
 * basket.
 */
package de.brilevia.task;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

public class BasketAlarmReceiver extends BroadcastReceiver {

	/**
	 * The same id names both the builder's channel and the channel created on Android 8 and later,
	 * so the two must stay equal.
	 */
	static final String CHANNEL_ID = "basket";

	@Override
	public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("basket");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        // Without a basket extra, the default reminder text is shown.
        builder.setContentText(message==null ? context.getString(R.string.textDontForgetBasket) : message );

        Intent resultIntent = new Intent(context, SplashScreen.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("OPEN_BASKET_KEY", true);
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one pending intent and refreshes
        // its extras each time.
        PendingIntent resultPending = PendingIntent.getActivity(context,9889, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPending);

        NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.textBasket), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed notification id makes each new reminder replace the previous one instead of
        // adding another.
        manager.notify(5984, builder.getNotification());     
	}

}
