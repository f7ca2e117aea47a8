/*
 * Shows UIDataLoader's loading, error, retry and success views inside an AlertDialog. Each
 * showView replaces any visible dialog with a new one that cannot be cancelled or dismissed by
 * touching outside it. The dialog closes through hideView, which the view listeners call, and the
 * back key is handled only by the key listener, which cancels the wrapped loader.
 */
package de.brilevia.data.loader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.util.Utils;

public class DialogUIDataLoader<TArgs, TData> extends UIDataLoader<TArgs, TData>
{
	AlertDialog alertDialog;
	Context context;

	public DialogUIDataLoader(AppContext appContext, Context context, de.brilevia.repository.IDataLoader<TArgs, TData> dataLoader)
	{
		super(appContext, LayoutInflater.from(context), dataLoader);
		this.context = context;
	}

	@Override
	ViewGroup getContainer()
	{
		// Returning null means views are inflated without a parent, so layout params from the XML
		// root element are not applied.
		return null;
	}

	@Override
	void showView(View view)
	{
		// The key listener cancels loading when the back key is released and consumes back events.
		showDialog(view).setOnKeyListener(dialogBackPressListener);
	}

	@Override
	public void hideView()
	{
		try
		{
			// Any exception from dismissing is ignored, so hideView can be called whether or not a
			// dialog is showing.
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
		}
		catch (Exception e)
		{
		}
	}

	DialogInterface.OnKeyListener dialogBackPressListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Keys other than back return false and keep their normal handling. The back key down
			// event is consumed without any action, so only the release cancels.
			if (keyCode != KeyEvent.KEYCODE_BACK)
			{
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				cancelLoader();
			}
			return true;
		}
	};

	AlertDialog showDialog(View view)
	{
		// The previous dialog is dismissed first, so only the newest view is on screen.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		AlertDialog.Builder alertDialogBuilder = de.brilevia.util.Utils.getAlertDialogBuilder(context);
		alertDialogBuilder.setView(view);

		alertDialog = alertDialogBuilder.create();
		Utils.ensureDialogButtonsTheme(alertDialog, context.getResources());

		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		return alertDialog;
	}


}
