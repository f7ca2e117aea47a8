/*
 * AndroidAware that forwards every call to another AndroidAware. The target is either fixed at
 * construction or looked up through a provider function each time. With no delegate available, the
 * calls fall back to false, false and null, which lets this object be created before the real host
 * exists.
 */
package de.brilevia.ui.view.generic;

import android.support.v4.app.FragmentManager;

import de.brilevia.core.F.Function;
import de.brilevia.core.F.Functions;

public class SimpleAndroidAware extends AndroidAware {

    AndroidAware delegate;

    Function<Void, AndroidAware> delegateProvider;

    public SimpleAndroidAware() {

    }

    public SimpleAndroidAware(AndroidAware delegate) {
        this.delegate = delegate;
    }

    public SimpleAndroidAware(Function<Void, AndroidAware> delegateProvider) {
        this.delegateProvider = delegateProvider;
    }

    AndroidAware getDelegate() {
        // A fixed delegate wins; otherwise the provider is asked again on every call, so a changed
        // host is picked up.
        if (this.delegate != null) {
            return delegate;
        }

        return Functions.perform(this.delegateProvider, null);
    }

    @Override
    public boolean hideSoftKeyboard() {
        AndroidAware delegate = getDelegate();

        if (delegate != null) {
            return delegate.hideSoftKeyboard();
        }

        return false;
    }

    @Override
    public boolean dismiss() {

        AndroidAware delegate = getDelegate();

        if (delegate != null) {
            return delegate.dismiss();
        }

        return false;
    }

    @Override
    public FragmentManager getFragmentManager() {
        AndroidAware delegate = getDelegate();

        if (delegate != null) {
            return delegate.getFragmentManager();
        }

        return null;
    }

}
