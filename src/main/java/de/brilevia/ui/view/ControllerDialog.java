/*
 * Hosts a Controller inside an AlertDialog. show creates the controller on a fresh container and
 * sets that container as the dialog view. It then lets subclasses change the builder, shows the
 * dialog, and only after that refreshes the controller. When the dialog is dismissed, the subclass
 * hook runs and then the controller is destroyed.
 */
package de.brilevia.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.tools.SingleDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

public abstract class ControllerDialog<T extends Controller>
{
    protected T controller;
    protected AlertDialog dialog;

    public void show(Context context, AlertDialog.Builder dialogBuilder, Bundle savedState)
    {
        controller = createController(getAppContext(), Controller.createContainer(context), savedState);
        dialogBuilder.setView(controller.getContainer());

        onPreShow(dialogBuilder);
        // Shown before refresh, so the controller fills its views while the dialog is already on
        // screen.
        show(context, dialogBuilder.create());

        controller.refresh();
    }

    void show(Context context, AlertDialog dialog)
    {
        this.dialog = dialog;
        // The listener is attached before showing, so every dismissal reaches onDismissDialog and
        // the controller cleanup.
        this.dialog.setOnDismissListener(onDismissListener);

        Utils.ensureDialogButtonsTheme(this.dialog, context.getResources());
        android.app.Dialog sDialog = SingleDialog.getInstance(context, this.dialog);

        sDialog.show();
    }

    protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedState);

    protected void onPreShow(AlertDialog.Builder dialogBuilder)
    {

    }

    protected void dismiss()
    {
        dialog = null;
        SingleDialog.destroy();
    }

    protected void onDismissDialog(AlertDialog dialog)
    {
    }

    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            onDismissDialog((AlertDialog) dialog);
            // Runs after onDismissDialog, so subclasses still see the controller before it is
            // destroyed.
            Controller.destroy(controller);
        }
    };

    protected AppContext getAppContext()
    {
        return TeccatApp.getAppContext();
    }
}
