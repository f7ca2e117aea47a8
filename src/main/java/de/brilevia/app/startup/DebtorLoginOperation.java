/*
 * UI step that asks the user to pick one debtor. It builds an alert dialog listing each debtor's
 * Name and reports the chosen Debtor through the operation callback. The dialog is not shown here;
 * it is handed to onRequestShowDialog, so the owner decides when and where it appears.
 */
package de.brilevia.app.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.modules.login.repository.data.Debtor;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class DebtorLoginOperation extends UIOperation<Debtor>
{

	/**
	 * Its order must match the labels shown in the dialog, because the clicked index is used to
	 * look up a debtor here.
	 */
	List<Debtor> items;

	public DebtorLoginOperation(final AppContext appContext, Operation.OperationCallback<Debtor> cb,
								List<Debtor> items, Context dialogContext, Utils.Action<Dialog> onRequestShowDialog)
	{
		super(appContext, cb, dialogContext, onRequestShowDialog);
		this.items = items;
	}

	@Override
	public void execute() throws Exception
	{
		AlertDialog.Builder alertDialogBuilder = Utils.getAlertDialogBuilder(context);
		alertDialogBuilder.setTitle(context.getString(R.string.textDebtorSelection));

		alertDialogBuilder.setItems(
				F.translateNotNull(items, new F.Function<Debtor, CharSequence>()
				{
					@Override
					public CharSequence perform(Debtor value)
					{
						return value.Name;
					}
				}).toArray(new CharSequence[] {}),

				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Here which is the index of the clicked label. This relies on the label
						// array having the same length and order as items.
						performCallback(new F.AsyncResult<>(items.get(which)));
					}
				});
		Dialog dialog = alertDialogBuilder.create();
		// Not cancelable, so the back key cannot dismiss the dialog and the callback fires only
		// when the user makes a choice.
		dialog.setCancelable(false);
		onRequestShowDialog(dialog);
	}
}
