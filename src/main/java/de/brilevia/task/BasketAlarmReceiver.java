package de.brilevia.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

/**
 * Shows a reminder notification for the basket. Tapping it opens the app on the basket.
 */
public class BasketAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("basket");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        // Falls back to the default reminder text when the "basket" extra is missing.
        builder.setContentText(message==null ? context.getString(R.string.textDontForgetBasket) : message );

        Intent resultIntent = new Intent(context, SplashScreen.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SplashScreen reads this flag to go straight to the basket.
        resultIntent.putExtra("OPEN_BASKET_KEY", true);
        PendingIntent resultPending = PendingIntent.getActivity(context,9889, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(resultPending);

        NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        // A fixed id means each new reminder replaces the previous notification instead of
        // stacking.
        manager.notify(5984, builder.getNotification());     
	}

}
