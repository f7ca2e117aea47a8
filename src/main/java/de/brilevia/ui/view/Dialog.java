/*
 * Shows a Fragment inside a dialog and keeps at most one such dialog through a static instance.
 * getInstance dismisses any earlier dialog, then creates a new one bound to the given
 * FragmentManager. show builds a default frame dialog when none is passed and places the fragment
 * into the frame once the dialog is shown. dismissDialog removes the tagged fragment before
 * closing the dialog.
 */
package de.brilevia.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

public class Dialog
{
    //---------------------------------------------------------------------------------------------
    static final String FRAGMENT_TAG_NAME = "Dialog_FRAGMENT_TAG_NAME";
    /**
     * The shared instance. getInstance replaces it and dismiss clears it.
     */
    static Dialog instance = null;

    //---------------------------------------------------------------------------------------------
    FragmentManager fragmentManager;
    android.app.Dialog alertDialog;

    public Dialog(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    //---------------------------------------------------------------------------------------------
    public void show(Context context, Fragment fragment)
    {
        show(context, fragment, null, R.id.FragmentContainer);
    }

    public void show(final Context context, final Fragment fragment, android.app.Dialog dialog, final int frameId)
    {
        // When no dialog is passed, a themed AlertDialog is built around the fragment_frame
        // layout.
        if (dialog == null)
        {
            //Create Default Alert Dialog
            final android.app.AlertDialog.Builder dialogBuilder = Utils.getAlertDialogBuilder(context);
            dialogBuilder.setView(View.inflate(context, R.layout.fragment_frame, null));

            final AlertDialog ad = dialogBuilder.create();
            Utils.ensureDialogButtonsTheme(ad, context.getResources());

            dialog = ad;
        }

        // The transaction waits for onShow so the frame inside the dialog exists when the fragment
        // is placed into frameId. The fragment is tagged so removeFragmentFromMemory can find it
        // later.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(frameId, fragment, FRAGMENT_TAG_NAME);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        alertDialog = dialog;
        dialog.show();
    }

    public void dismissDialog()
    {
        // Does nothing when show was never called on this instance.
        if (alertDialog != null)
        {
            removeFragmentFromMemory(fragmentManager);
            alertDialog.dismiss();
        }
    }

    public static Dialog getInstance(FragmentManager fragmentManager)
    {
        // Closes any earlier dialog first, so two dialogs from this class are never open at the
        // same time.
        dismiss();
        instance = new Dialog(fragmentManager);
        return instance;
    }

    public static void dismiss()
    {
        if (instance != null)
        {
            instance.dismissDialog();
            instance = null;
        }
    }
    //---------------------------------------------------------------------------------------------

    static void removeFragmentFromMemory(FragmentManager manager)
    {
        if (manager == null)
            return;

        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG_NAME);

        Utils.hideKeyboard(fragment);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        if (fragment != null)
        {
            fragmentTransaction.remove(fragment);
			// commitAllowingStateLoss lets the removal go through even after the host has saved
			// its state, where a plain commit would throw.
			fragmentTransaction.commitAllowingStateLoss();
        }

    }
}
