package de.brilevia.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Keeps at most one dialog of the app open: a new one closes the one before.
 */
public class SingleDialog {

    static Dialog current;

    /**
     * Closes the dialog shown before and returns the given one, to be shown by the caller.
     */
    public static synchronized Dialog getInstance(Context context, AlertDialog dialog) {
        if (current != null && current != dialog) {
            dismiss(current);
        }
        current = dialog;
        return dialog;
    }

    /**
     * Closes the current dialog, if any.
     */
    public static synchronized void destroy() {
        if (current != null) {
            dismiss(current);
            current = null;
        }
    }

    static void dismiss(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the window of the dialog is already gone with its activity
            e.printStackTrace();
        }
    }
}
