package de.brilevia.tools;

import android.os.SystemClock;
import android.view.View;

import de.brilevia.core.F;

/**
 * Detects a series of quick taps on a view.
 */
public class MultiTap {

    /**
     * Longest pause between two taps of one series, in milliseconds.
     */
    static final long MAX_TAP_INTERVAL = 600;

    /**
     * Calls action after count taps on the view, each within MAX_TAP_INTERVAL of the one before.
     * Replaces the view's click listener.
     */
    public static void detect(View view, final int count, final F.Action<View> action) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            int taps;
            long lastTap;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                taps = now - lastTap <= MAX_TAP_INTERVAL ? taps + 1 : 1;
                lastTap = now;

                if (taps >= count) {
                    taps = 0;
                    lastTap = 0;
                    action.perform(v);
                }
            }
        });
    }
}
