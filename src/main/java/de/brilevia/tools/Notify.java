package de.brilevia.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import de.brilevia.teccat.core.R;

/**
 * Short feedback to the user.
 */
public class Notify {

    static final long VIBRATE_MILLIS = 400;

    /**
     * Tells the user that an article went into the basket.
     */
    public static void addToBasket(Context context) {
        Toast.makeText(context, R.string.textArticleAddedToBasket, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short vibration (e.g. for an incoming message), if the device can and the app may.
     */
    public static void alertVibrate(Context context) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
