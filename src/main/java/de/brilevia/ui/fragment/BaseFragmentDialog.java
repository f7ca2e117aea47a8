/*
 * Gives dialog fragments the application-wide AppContext from TeccatApp.
 */
package de.brilevia.ui.fragment;

import android.support.v4.app.DialogFragment;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;

public class BaseFragmentDialog extends DialogFragment
{
    protected AppContext getAppContext()
    {
        return TeccatApp.getAppContext();
    }
}
