/*
 * Base for controllers that manage a view tree inside a container ViewGroup and keep a typed state
 * object across Android's save and restore cycle. The bundle constructor builds the state through
 * ControllerState.create and saveToBundle writes it back. Both use a nested bundle keyed by the
 * state and controller class names, so one screen bundle can hold several controllers. Host
 * actions such as starting activities, permission requests and keyboard hiding go through
 * callbacks the Activity or Fragment sets. Controllers can also be rebuilt by reflection from a
 * bundle naming their class, and destroy releases callbacks, loaders and event registrations.
 */
package de.brilevia.ui.view.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.brilevia.app.AppContext;
import de.brilevia.core.F.Action2;
import de.brilevia.core.F.Function;
import de.brilevia.core.F.Function2;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.tools.Events;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static de.brilevia.core.F.defaultIfNull;

/**
 * generischer Controller, managed komplex Views. Controller hat einen ControllerState, dieser wird im Activity- oder
 * Fragment-Bundle gesaved
 */
public abstract class Controller<TState extends Controller.ControllerState> extends UIComponent {

    /**
     * Bundle entry holding the fully qualified controller class name that instantiate passes to
     * Class.forName.
     */
    static final String CONTROLLER_CLASS_KEY = "CONTROLLER_CLASS";

    protected AppContext appContext;
    /**
     * Bundle given at construction, also the source of the restored state; cleared in destroy.
     */
    protected Bundle bundle;

    protected ViewGroup container;

    /**
     * Set by the host; while null, startActivityForResult does nothing. Cleared first in destroy.
     */
    protected Action2<Intent, Integer> onStartActivityForResult;

    public boolean isFirstShownHint = true;

    /**
     * Null unless a state class was given to the bundle constructor and its creation succeeded.
     */
    protected TState state;

    private Function<Void, Boolean> onHideSoftKeyboard;

    public Controller(AppContext appContext, ViewGroup container) {
        this.appContext = appContext;
        this.container = container;
    }

    /**
     * State is restored only when a state class is given; a subclass passing null keeps state null
     * unless it calls resolveState itself.
     */
    public Controller(AppContext appContext, ViewGroup container, Bundle bundle, Class<TState> sc) {
        this(appContext, container);
        this.bundle = bundle;

        if (sc != null) {
            resolveState(bundle, sc);
        }
    }

    /**
     * Reads with useKey true, so it looks in the nested bundle named by getBundleKey, e.g.
     * "ListState (MainController)"; a missing bundle or entry gives a fresh default instance.
     * Reflection errors are printed and leave state unchanged.
     */
    protected void resolveState(Bundle bundle, Class<TState> sc) {
        if (sc != null) {
            try {
                this.state = ControllerState.create(this, bundle, sc, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setOnStartActivityForResult(Action2<Intent, Integer> onStartActivityForResult) {
        this.onStartActivityForResult = onStartActivityForResult;
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        if (onStartActivityForResult != null) {
            onStartActivityForResult.perform(intent, requestCode);
        }
    }

    public void setOnHideSoftKeyboard(Function<Void, Boolean> onHideSoftKeyboard) {
        this.onHideSoftKeyboard = onHideSoftKeyboard;
    }

    public void setOnStartPermissionRequestFlow(Function2<String[], Integer, Boolean> onStartPermissionRequestFlow) {
        this.onStartPermissionRequestFlow = onStartPermissionRequestFlow;
    }

    private Function2<String[], Integer, Boolean> onStartPermissionRequestFlow;

    protected boolean startPermissionRequestFlow(String[] permissions, int requestCode) {
        // Returns false when no callback is set or when the callback answers null; otherwise it
        // returns the callback's answer.
        if (onStartPermissionRequestFlow != null)
            return defaultIfNull(onStartPermissionRequestFlow.perform(permissions, requestCode), false);
        return false;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    /**
     * Saves Controller State to Activity or Fragment Bundle, uses key if more than one Controller in this Screen
     */

    public void onSaveInstanceState(Bundle bundle, String bundleKey) {
        // With a key, the subclass hook and the state both go into a fresh nested bundle stored
        // under that key, keeping several controllers apart; without one they write straight into
        // the given bundle. Either way the state is further nested under getBundleKey.
        if (bundleKey != null) {
            Bundle controllerBundle = new Bundle();
            onSaveInstanceState(controllerBundle);
            saveToBundle(controllerBundle);

            bundle.putBundle(bundleKey, controllerBundle);
        } else {
            onSaveInstanceState(bundle);
            saveToBundle(bundle);
        }
    }

    /**
     * Saved Controller in screen bundle
     */

    public static void onSaveInstanceState(Controller controller, Bundle bundle) {
        if (controller != null) {
            // The controller's fully qualified class name is the outer key, so the state ends up
            // two levels deep: class name first, then the state key.
            onSaveInstanceState(controller, bundle, controller.getClass().getName());
        }

    }

    /**
     * Saved Controller in screen bundle, uses bundleKey if more than one controller
     */

    public static void onSaveInstanceState(Controller controller, Bundle bundle, String bundleKey) {
        if (controller != null) {
            if (bundleKey != null) {
                // The nested bundle is attached before it is filled, and the local variable is
                // redirected so both writes below land inside it.
                Bundle controllerBundle = new Bundle();
                bundle.putBundle(bundleKey, controllerBundle);
                bundle = controllerBundle;
            }

            controller.onSaveInstanceState(bundle);
            controller.saveToBundle(bundle);
        }
    }

    /**
     * Saves State to Controller in Activity or Fragment Bundle under the controller's bundleKey
     */

    public void saveToBundle(Bundle bundle) {
        // Always keyed, matching resolveState, so the same controller class finds this state again
        // when it restores from this bundle.
        ControllerState.saveToBundle(this, this.state, bundle, true);
    }

    /**
     * Creates Bundle from Controller State
     */
    public static <T extends Controller> Bundle toBundle(ControllerState state, Class<T> controllerClass) {
        Bundle bundle = new Bundle();

        // Builds the same key a controller of controllerClass uses in resolveState, so passing
        // this bundle to that controller's bundle constructor prefills its state.
        ControllerState.saveToBundle(state, bundle, getBundleKey(controllerClass, state.getClass()));

        return bundle;
    }

    /**
     * Saves Controller State to the given Bundle
     */
    public static <T extends Controller> void toBundle(ControllerState state, Bundle bundle, Class<T> controllerClass) {
        ControllerState.saveToBundle(state, bundle, getBundleKey(controllerClass, state.getClass()));
    }

    /**
     * Saves State to Controller in Activity or Fragment Bundle under the controller's bundleKey
     */

    public static void toBundle(Controller controller, Bundle bundle) {
        if (controller != null && bundle != null) {
            controller.saveToBundle(bundle);
        }
    }

    /**
     * Saves MainView Controller in screen bundle
     */

    public static void saveInstanceState(Controller controller, Bundle bundle) {
        if (controller != null) {
            // Only the subclass hook runs here; the ControllerState is not written, unlike in
            // toBundle or onSaveInstanceState with a key.
            controller.onSaveInstanceState(bundle);
        }
    }

    protected Context getContext() {
        return this.container.getContext();
    }

    protected Activity getActivity() {
        // Requires the container to carry an Activity context; any other context makes this cast
        // throw ClassCastException.
        return (Activity) container.getContext();
    }

    protected String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * @see Utils#hideSoftKeyboard(Context)
     */
    protected boolean hideSoftKeyboard() {
        // A host callback takes precedence and a null answer counts as false; Utils is used only
        // when no callback is set.
        if (onHideSoftKeyboard != null) {
            return defaultIfNull(onHideSoftKeyboard.perform(null), false);
        }
        return Utils.hideSoftKeyboard(getContext());
    }

    public abstract void refresh();

    @Override
    public void invalidateOptionsMenu() {
        Context context = this.getContext();

        // AppCompatActivity is checked first because it is also an Activity, and it gets the
        // support call.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).supportInvalidateOptionsMenu();
        } else if (context instanceof Activity) {
            ((Activity) context).invalidateOptionsMenu();
        }
    }

    /**
     * @return IDataLoader mit automatischem Show-/Hide- ProgressBar
     */
    public <TState, TData> IDataLoader<TState, TData> getUIDataLoader(IDataLoader<TState, TData> loader) {
        // The wrapper shows progress on this controller's container; destroy cancels such loaders
        // through ViewDataLoader.cancel on the same container.
        return new ViewDataLoader<TState, TData>(appContext, this.container, loader);
    }

    public <T extends ControllerState> String getBundleKey(Class<T> stateClass) {
        return getBundleKey(this.getClass(), stateClass);
    }

    public static <TController extends Controller, TState extends ControllerState> String getBundleKey(Class<TController> controllerClass, Class<TState> stateClass) {
        // Example: state class ListState in controller MainController gives "ListState
        // (MainController)". Simple names are used, so same-named classes from different packages
        // share a key.
        return String.format("%s (%s)", stateClass.getSimpleName(), controllerClass.getSimpleName());
    }

    public void destroy() {
        // The result callback is dropped before subclass cleanup runs; container stays set because
        // getContext is needed for Events.removeGroup below.
        this.onStartActivityForResult = null;

        onDestroy();

        unregisterComponents();

        this.bundle = null;

        ViewDataLoader.cancel(this.container);
        Events.removeGroup(getContext(), this);

    }

    public static void destroy(Controller controller) {
        if (controller != null)
            controller.destroy();
    }

    protected abstract void onDestroy();

    /**
     * State with no stored fields: create still instantiates it, and a keyed save writes only an
     * empty nested bundle.
     */
    public static class DynamicControllerState extends ControllerState {

        @Override
        public void fromBundle(Bundle bundle) {
        }

        @Override
        public void toBundle(Bundle bundle) {
        }
    }

    /**
     * Behaves the same as DynamicControllerState: nothing is read or written.
     */
    public static class EmptyControllerState extends ControllerState {

        @Override
        public void fromBundle(Bundle bundle) {
        }

        @Override
        public void toBundle(Bundle bundle) {
        }
    }

    /**
     * Stores Params and Data as Serializable entries under fixed keys; the casts on reading are
     * unchecked, so a type mismatch only fails where a field is used.
     */
    public static class SerializableControllerState<TParams extends Serializable, TData extends Serializable> extends Controller.ControllerState {

        static final String PARAMS_KEY = "PARAMS";
        static final String DATA_KEY = "DATA";

        public TParams Params;
        public TData Data;

        @Override
        public void fromBundle(Bundle bundle) {
            this.Params = (TParams) bundle.getSerializable(PARAMS_KEY);
            this.Data = (TData) bundle.getSerializable(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putSerializable(PARAMS_KEY, this.Params);
            bundle.putSerializable(DATA_KEY, this.Data);
        }
    }

    /**
     * Parcelable variant of the same layout; a null field is stored and read back as null.
     */
    public static class ParcelableControllerState<TParams extends Parcelable, TData extends Parcelable> extends Controller.ControllerState {

        static final String PARAMS_KEY = "PARAMS";
        static final String DATA_KEY = "DATA";

        public TParams Params;
        public TData Data;

        @Override
        public void fromBundle(Bundle bundle) {
            this.Params = (TParams) bundle.getParcelable(PARAMS_KEY);
            this.Data = (TData) bundle.getParcelable(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable(PARAMS_KEY, this.Params);
            bundle.putParcelable(DATA_KEY, this.Data);
        }
    }

    public static class ParcelableListControllerState<TParams extends Parcelable, TData extends Parcelable> extends Controller.ControllerState {

        static final String PARAMS_KEY = "PARAMS";
        static final String DATA_KEY = "DATA";

        public TParams Params;
        public List<TData> Data;

        @Override
        public void fromBundle(Bundle bundle) {
            this.Params = (TParams) bundle.getParcelable(PARAMS_KEY);
            this.Data = (List<TData>) bundle.getParcelableArrayList(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable(PARAMS_KEY, this.Params);
            // Data must be an ArrayList or null, otherwise this cast throws ClassCastException.
            bundle.putParcelableArrayList(DATA_KEY, (ArrayList<? extends Parcelable>) this.Data);
        }
    }

    public static abstract class ControllerState {

        protected static final String DATA_KEY = "DATA";
        protected static final String PARAMS_KEY = "PARAMS";

        public static <T extends ControllerState> T create(Controller controller, Bundle bundle, Class<T> sc) throws IllegalAccessException, InstantiationException {
            return create(controller, bundle, sc, false);
        }

        public static <T extends ControllerState> T create(Controller controller, Bundle bundle, Class<T> sc, boolean useKey) throws InstantiationException, IllegalAccessException {
            // With useKey and a controller, reads from the nested bundle named by
            // controller.getBundleKey(sc); otherwise the key is null and the outer bundle is read
            // directly.
            return create(
                    bundle,
                    sc,
                    useKey && controller != null ? controller.getBundleKey(sc) : null
            );
        }

        public static <T extends ControllerState> T create(Bundle bundle, Class<T> sc, String bundleKey) throws IllegalAccessException, InstantiationException {
            // Needs an accessible no-argument constructor; InstantiationException and
            // IllegalAccessException come from here.
            ControllerState state = sc.newInstance();

            if (bundleKey != null) {
                // A missing bundle or a missing nested entry leaves the new state at its defaults
                // instead of failing.
                if (bundle != null) {
                    Bundle stateBundle = bundle.getBundle(bundleKey);

                    if (stateBundle != null) {
                        state.fromBundle(stateBundle);
                    }
                }
            } else {
                // Without a key the bundle goes to fromBundle as it is, even when it is null.
                state.fromBundle(bundle);
            }

            return (T) state;
        }


        public abstract void fromBundle(Bundle bundle);

        public abstract void toBundle(Bundle bundle);

        public static void saveToBundle(Controller controller, Bundle bundle, boolean useKey) {
            if (controller != null) {
                ControllerState.saveToBundle(controller, controller.state, bundle, useKey);
            }
        }

        public static void saveToBundle(Controller controller, ControllerState state, Bundle bundle) {
            saveToBundle(controller, state, bundle, false);
        }

        public static void saveToBundle(Controller controller, ControllerState state, Bundle bundle, boolean useKey) {
            // A null state writes nothing; the key rule mirrors create(controller, bundle, sc,
            // useKey), so reads and writes meet at the same entry.
            if (state != null) {
                saveToBundle(
                        state,
                        bundle,
                        useKey && controller != null ? controller.getBundleKey(state.getClass()) : null
                );
            }
        }

        public static void saveToBundle(ControllerState state, Bundle bundle, String bundleKey) {
            if (bundleKey != null) {
                // A keyed save replaces any earlier nested bundle under that key with a fresh one,
                // so fields of a previous state do not carry over.
                Bundle stateBundle = new Bundle();
                state.toBundle(stateBundle);
                bundle.putBundle(bundleKey, stateBundle);
            } else {
                state.toBundle(bundle);
            }
        }
    }

    public static ViewGroup createContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        // -1 for both sizes is MATCH_PARENT, so the frame fills its parent.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return container;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Default Implementation
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Default Implementation
    }

    public static <T extends Controller> void saveToBundle(ControllerState state, Bundle bundle, Class<T> sc) {
        // Same key as toBundle(state, bundle, controllerClass); sc here is the controller class,
        // not the state class.
        ControllerState.saveToBundle(
                state,
                bundle,
                getBundleKey(sc, state.getClass())
        );
    }

    /**
     * Hook for extra subclass data; the state object is written separately by saveToBundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public static Controller instantiate(final AppContext context, final ViewGroup container, final Bundle bundle) {
        Class<Controller> cls = null;

        try {
            cls = (Class<Controller>) Class.forName(bundle.getString(CONTROLLER_CLASS_KEY));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cls != null) {
            return instantiate(cls, context, container, bundle);
        }

        return null;
    }

    public static <T extends Controller> T instantiate(Class<T> cls, AppContext context, ViewGroup container, Bundle bundle) {

        try {
            // Requires a public (AppContext, ViewGroup, Bundle) constructor; errors are printed
            // and give null.
            Constructor<T> constructor = cls.getConstructor(new Class[]{AppContext.class, ViewGroup.class, Bundle.class});
            return constructor.newInstance(new Object[]{context, container, bundle});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
