/*
 * Watches the decor view of an activity's window through global layout callbacks and compares its
 * visible display frame with the root height to decide whether the soft keyboard is shown. Each
 * registration adds its own layout listener, which remembers the last state and calls its callback
 * only on a change. The listeners are also kept per activity in a weak map, so that destroy can
 * unregister all of them; the registrations of each activity are meant to be paired with one
 * destroy call for it.
 */
package de.brilevia.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import de.brilevia.core.F;

/**
 * Tells listeners when the soft keyboard of an activity opens or closes. The keyboard counts as
 * open while it covers more than 15 % of the window's height.
 */
public class KeyboardEvents {

    /**
     * The covered part must exceed this share of the root height; for a 2000 px root, more than
     * 300 px must be hidden.
     */
    static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    /**
     * Keyed weakly by activity; every access is synchronized on the map itself, because
     * WeakHashMap is not thread-safe.
     */
    static final WeakHashMap<Activity, List<ViewTreeObserver.OnGlobalLayoutListener>> listeners =
            new WeakHashMap<Activity, List<ViewTreeObserver.OnGlobalLayoutListener>>();

    /**
     * listener gets true when the keyboard opens and false when it closes; nothing happens for
     * a context without an activity. Listeners live until destroy(activity).
     */
    public static void addOnKeyBoardVisibilityChangedEventListener(Context context, final F.Action<Boolean> listener) {
        // Unwraps ContextWrapper layers, so a wrapper around an activity still leads to that
        // activity.
        Activity activity = getActivity(context);
        if (activity == null || listener == null) {
            return;
        }

        // The decor view covers the whole window, so both the observer and the measurement use it.
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts as false, so a keyboard that is already open at registration is reported as
            // true on the first layout pass.
            boolean visible;

            @Override
            public void onGlobalLayout() {
                boolean nowVisible = isKeyboardVisible(root);
                // Only changes are passed on; repeated layouts with the same state stay silent.
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.perform(Boolean.valueOf(nowVisible));
                }
            }
        };

        // destroy needs this very instance to unregister it, which is why the same object is also
        // recorded below.
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        synchronized (listeners) {
            // One list per activity, created on the first registration; several registrations for
            // one activity accumulate in it.
            List<ViewTreeObserver.OnGlobalLayoutListener> list = listeners.get(activity);
            if (list == null) {
                list = new ArrayList<ViewTreeObserver.OnGlobalLayoutListener>();
                listeners.put(activity, list);
            }
            list.add(layoutListener);
        }
    }

    /**
     * Removes all listeners added for the activity.
     */
    public static void destroy(Activity activity) {
        List<ViewTreeObserver.OnGlobalLayoutListener> list;
        synchronized (listeners) {
            // The entry is taken out under the lock, and the view work below runs outside it.
            list = listeners.remove(activity);
        }
        // Nothing is left to undo when no listeners were recorded or the window is already gone.
        if (list == null || activity.getWindow() == null) {
            return;
        }

        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // ViewTreeObserver throws on calls to an observer that is no longer alive, so removal runs
        // only while it is alive; otherwise the listeners go away with the dropped list.
        if (observer.isAlive()) {
            for (ViewTreeObserver.OnGlobalLayoutListener layoutListener : list) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    static boolean isKeyboardVisible(View root) {
        Rect visibleFrame = new Rect();
        // The visible frame leaves out the part of the window that the keyboard hides, so its
        // bottom moves up when the keyboard opens.
        root.getWindowVisibleDisplayFrame(visibleFrame);
        int height = root.getRootView().getHeight();
        // A root that is not laid out yet has height 0 and counts as closed.
        if (height <= 0) {
            return false;
        }
        // Example: height 2000 and frame bottom 1200 give 800 covered, above 300, so the keyboard
        // is visible; a frame bottom of 1900 gives 100, so it counts as closed.
        int covered = height - visibleFrame.bottom;
        return covered > height * KEYBOARD_MIN_HEIGHT_RATIO;
    }

    static Activity getActivity(Context context) {
        // Stops at the first context that is no wrapper, for example the base of an application
        // context, and then returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
