package de.brilevia.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Draws attention to a view by shaking it now and then, until cancel() is called.
 */
public class Shaker {

    static final long SHAKE_DURATION = 600;
    static final long SHAKE_INTERVAL = 4000;
    static final float SHAKE_DEGREES = 15f;
    static final float SHAKE_CYCLES = 3f;

    final Handler handler = new Handler(Looper.getMainLooper());
    View view;

    final Runnable shake = new Runnable() {
        @Override
        public void run() {
            if (view == null)
                return;

            RotateAnimation animation = new RotateAnimation(-SHAKE_DEGREES, SHAKE_DEGREES,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(SHAKE_DURATION);
            animation.setInterpolator(new CycleInterpolator(SHAKE_CYCLES));
            view.startAnimation(animation);

            handler.postDelayed(this, SHAKE_INTERVAL);
        }
    };

    /**
     * Starts shaking the view; a view shaken before stops. A null view (not laid out yet) is not
     * shaken.
     */
    public void start(View view) {
        cancel();

        this.view = view;

        if (view != null)
            handler.post(shake);
    }

    public void cancel() {
        handler.removeCallbacks(shake);

        if (view != null)
            view.clearAnimation();

        view = null;
    }
}
