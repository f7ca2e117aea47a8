package de.brilevia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

// This class helps to get know when the app has entered 
//the background or foreground with 2 callback methods
public abstract class StatusApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * These flags make onFirstCreated and onFirstStart fire once for this Application instance.
     */
    boolean first = true;
    boolean firstCreated = true;
    int state = STATE_UNKNOWN;
    int stateFlag = FLAG_STATE_BACKGROUND;
    int count = 0;

    static Activity currentActivity;

    static final int FLAG_STATE_FOREGROUND = -1;
    static final int FLAG_STATE_BACKGROUND = -2;

    static final int STATE_UNKNOWN = 0;
    static final int STATE_CREATED = 1;
    static final int STATE_STARTED = 2;
    static final int STATE_RESUMED = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_STOPPED = 5;
    static final int STATE_DESTROYED = 6;


    protected abstract void onDestroyed();

    /**
     * Fired when this app enters the background
     */
    protected abstract void onEnterBackground();


    protected abstract void onFirstStart(Activity activity);

    /**
     * Fired when this app enters the foreground, out of the background
     *
     * @param activity the started activity
     */
    protected abstract void onEnterForeground(Activity activity);

    protected abstract void onFirstCreated(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (firstCreated) {
            onFirstCreated(activity);
            firstCreated = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (first) {
            onFirstStart(activity);
            first = false;
        }
        // Foreground is reported only on the first start or after a stop, and only while the flag
        // says background, so switching between activities does not report it again.
        if ((state == STATE_UNKNOWN || state == STATE_STOPPED || state == STATE_DESTROYED) && stateFlag == FLAG_STATE_BACKGROUND) {
            onEnterForeground(activity);
            stateFlag = FLAG_STATE_FOREGROUND;
        }
        state = STATE_STARTED;
        // count is started minus stopped activities; it reaches zero only when no activity is
        // visible.
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        state = STATE_RESUMED;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        state = STATE_PAUSED;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        state = STATE_STOPPED;
        count--;
        // Zero started activities means the whole app has left the foreground.
        if (count == 0) {
            stateFlag = FLAG_STATE_BACKGROUND;
            onEnterBackground();

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        state = STATE_DESTROYED;
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Second path to the background callback and the only one to the destroy callback when
        // the UI is hidden. The flag keeps background from being reported twice; once destroy is
        // reported the state is unknown again, so later trims don't report it twice either.
        if (state == STATE_STOPPED && level >= TRIM_MEMORY_UI_HIDDEN) {
            if (stateFlag == FLAG_STATE_FOREGROUND) {
                onEnterBackground();
                stateFlag = FLAG_STATE_BACKGROUND;
            }
        } else if (state == STATE_DESTROYED && level >= TRIM_MEMORY_UI_HIDDEN) {
            // The last stop has already reported the background and reset the flag.
            if (count == 0) {
                onDestroyed();
                stateFlag = FLAG_STATE_BACKGROUND;
                state = STATE_UNKNOWN;
            }
        }
    }

    /**
     * Resets the flag without calling onEnterBackground, so the next start after a stop reports
     * foreground again.
     */
    public void onUserLeaveHint(Activity activity) {
        stateFlag = FLAG_STATE_BACKGROUND;
    }
}
