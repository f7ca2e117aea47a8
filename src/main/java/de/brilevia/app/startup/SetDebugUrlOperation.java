/*
 * Startup step that shows a dialog with the current service URL in an editable field. The button
 * saves the text as debug URL in the persisted app config and clears the logged-in flag; both the
 * button and a cancel finish with the config's service URL as it stands afterwards. The dialog is
 * not shown here but handed to onRequestShowDialog, which decides how to display it.
 */
package de.brilevia.app.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.brilevia.app.AppContext;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

/**
 * Offers to change the debug service URL after it could not be reached. An empty URL goes back to
 * the client's service URL; dismissing the dialog retries with the URL unchanged.
 */
public class SetDebugUrlOperation extends UIOperation<String>
{
	public SetDebugUrlOperation(final AppContext appContext, Operation.OperationCallback<String> cb, Context dialogContext, Utils.Action<Dialog> onRequestShowDialog)
	{
		super(appContext, cb, dialogContext, onRequestShowDialog);
	}

	@Override
	public void execute() throws Exception
	{
		final Config config = appContext.getConfig();
		final Context dialogContext = context;

		// Inflated without a parent because the layout becomes the dialog's content through
		// setView below.
		View layout = LayoutInflater.from(dialogContext).inflate(R.layout.preference_debug, null);
		final EditText editText = (EditText) layout.findViewById(R.id.debug_edittext);
		editText.setText(config.getServiceUrl());

		AlertDialog.Builder alertDialogBuilder = Utils.getAlertDialogBuilder(dialogContext);
		alertDialogBuilder.setTitle(dialogContext.getString(R.string.textServiceUrl));
		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// A cancel, such as the back key, saves nothing and reports the service URL
				// unchanged.
				performCallback(new F.AsyncResult<String>(config.getServiceUrl()));
			}
		});

		final Dialog dialog = alertDialogBuilder.create();

		layout.findViewById(R.id.debug_url_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = F.toString(editText.getText());

				// Saved before getServiceUrl is read below, so the reported URL is taken after the
				// new entry is in place.
				config.getAppConfig().setDebugUrl(url);
				config.getAppConfig().write(dialogContext);
				config.setLoggedIn(false);

				cancel(dialog);
				performCallback(new F.AsyncResult<String>(config.getServiceUrl()));
			}
		});

		onRequestShowDialog(dialog);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.textServiceUrl);
	}
}
