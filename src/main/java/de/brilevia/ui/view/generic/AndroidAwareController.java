/*
 * Extends the controller base with an AndroidAware handle, so host actions such as dismissing or
 * reaching the fragment manager are available inside the controller instead of the Fragment or
 * Activity. Its static instantiate reads the controller class from the bundle. It hands the handle
 * only to subclasses of this class, through their four-argument constructor.
 */
package de.brilevia.ui.view.generic;

import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;

import java.lang.reflect.Constructor;

/**
 * Controller mit AndroidAware, um bestimmte Sachen nicht in Android Fragment oder Activity implementieren zu
 * müssen, sondern im Controller
 */

public abstract class AndroidAwareController<TState extends Controller.ControllerState> extends Controller<TState> {

    /**
     * Stored as given at construction and exposed through getAndroidAware.
     */
    AndroidAware androidAware;

    public AndroidAwareController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container);
        this.androidAware = androidAware;
    }

    public AndroidAwareController(AppContext appContext, ViewGroup container, Bundle bundle, Class<TState> sc, AndroidAware androidAware) {
        super(appContext, container, bundle, sc);
        this.androidAware = androidAware;
    }

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    /**
     * Any failure to read or load the class name under CONTROLLER_CLASS_KEY, including a null
     * bundle, is printed and yields null.
     */
    public static Controller instantiate(final AppContext context, final ViewGroup container, final Bundle bundle, AndroidAware androidAware) {
        Class<Controller> cls = null;

        try {
            cls = (Class<Controller>) Class.forName(bundle.getString(CONTROLLER_CLASS_KEY));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cls != null) {
            // Only AndroidAwareController subclasses receive the handle; other classes go through
            // Controller's three-argument reflective constructor, so the handle is not passed to
            // them.
            if (AndroidAwareController.class.isAssignableFrom(cls)) {
                return instantiate(cls, context, container, bundle, androidAware);
            } else {
                return instantiate(cls, context, container, bundle);
            }
        }

        return null;
    }

    public static <T extends Controller> T instantiate(Class<T> cls, AppContext context, ViewGroup container, Bundle bundle, AndroidAware androidAware) {

        try {
            // Requires a public constructor taking exactly (AppContext, ViewGroup, Bundle,
            // AndroidAware); a missing constructor or one that throws is printed and gives null.
            Constructor<T> constructor = cls.getConstructor(new Class[]{AppContext.class, ViewGroup.class, Bundle.class, AndroidAware.class});
            return constructor.newInstance(new Object[]{context, container, bundle, androidAware});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
