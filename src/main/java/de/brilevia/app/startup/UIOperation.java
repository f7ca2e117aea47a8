/*
 * Base for startup operations that need a Context and show dialogs through a supplied hook instead
 * of directly. Cancelling drops both references, after which onRequestShowDialog ignores requests.
 */
package de.brilevia.app.startup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.brilevia.app.AppContext;
import de.brilevia.data.operations.Operation;
import de.brilevia.util.Utils.Action;

public abstract class UIOperation<T> extends Operation<T>
{
	Action<Dialog> onRequestShowDialog;
	Context context;

	public UIOperation(AppContext appContext, OperationCallback<T> completed, Context context, Action<Dialog> onRequestShowDialog)
	{
		super(appContext, completed);
		this.context = context;
		this.onRequestShowDialog = onRequestShowDialog;
	}

	@Override
	public void cancel()
	{
		context = null;
		onRequestShowDialog = null;
	}

	/**
	 * Dismisses the dialog if one is given; LoginOperationError overrides this to report its
	 * result.
	 */
	void cancel(DialogInterface dialog)
	{
		if (dialog != null)
			dialog.dismiss();
	}

	void onRequestShowDialog(Dialog dialog)
	{
		if (onRequestShowDialog != null)
			onRequestShowDialog.perform(dialog);
	}
}
