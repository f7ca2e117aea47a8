/*
 * Abstract bridge giving controllers keyboard hiding, dismissal and a fragment manager.
 */
package de.brilevia.ui.view.generic;

import android.support.v4.app.FragmentManager;

public abstract class AndroidAware {

    public abstract boolean hideSoftKeyboard();

    public abstract boolean dismiss();

    public abstract FragmentManager getFragmentManager();

}
