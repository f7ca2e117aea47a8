/*
 * Startup step that settles which external ERP system the user works with. With no systems it
 * selects none, and with exactly one it selects that one. With several, it reuses the previously
 * selected system if its systemId is still in the list; otherwise it shows a non-cancelable dialog
 * of system descriptions through onRequestShowDialog. Every selection goes through
 * selectExternSystem, which stores the choice in the user config, clears the custom logo and
 * reports the system id, or null, through the callback.
 */
package de.brilevia.app.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.brilevia.app.AppContext;
import de.brilevia.config.UserConfig;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SelectExternSystemOperation extends UIOperation<Integer>
{

	public SelectExternSystemOperation(final AppContext appContext, Operation.OperationCallback<Integer> cb,
									   Context dialogContext, Utils.Action<Dialog> onRequestShowDialog)
	{
		super(appContext, cb, dialogContext, onRequestShowDialog);
	}

	@Override
	public void execute() throws Exception
	{
		final UserConfig userConfig = appContext.getConfig().getUserConfig();
		final List<CustomerUserModuleMainExternSystem> externSystems = userConfig.getExternSystemsERP();
		if (F.isNullOrEmpty(externSystems))
			selectExternSystem(null);
		else if (externSystems.size() == 1)
			selectExternSystem(externSystems.get(0));
		else
		{
			// Matching is by systemId, not by object identity. Example: stored id 7 with list ids
			// 3 and 7 selects the entry with id 7 and returns without a dialog. A stored id absent
			// from the list falls through to the dialog.
			if (userConfig.getSelectedExternSys() != null)
			{
				int systemId = userConfig.getSelectedExternSys().systemId;
				for (CustomerUserModuleMainExternSystem custSys : externSystems)
				{
					if (custSys.systemId == systemId)
					{
						selectExternSystem(custSys);
						return;
					}
				}
			}

			AlertDialog.Builder alertDialogBuilder = Utils.getAlertDialogBuilder(context);
			alertDialogBuilder.setTitle(context.getString(R.string.textExternalSystems));

			alertDialogBuilder.setItems(
					F.translateNotNull(externSystems,
											   new F.Function<CustomerUserModuleMainExternSystem, CharSequence>()
											   {
												   @Override
												   public CharSequence perform(CustomerUserModuleMainExternSystem value)
												   {
													   return value.description;
												   }
											   }).toArray(new CharSequence[] {}),

					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// The list is read from the config again at click time, so the index
							// is correct only if the config list has kept the same order since the
							// labels were built.
							List<CustomerUserModuleMainExternSystem> externSystems =
									appContext.getConfig().getUserConfig().getExternSystemsERP();
							selectExternSystem(externSystems.get(which));
						}
					});
			Dialog dialog = alertDialogBuilder.create();
			dialog.setCancelable(false);
			onRequestShowDialog(dialog);
		}
	}

	void selectExternSystem(CustomerUserModuleMainExternSystem externSystem)
	{
		// With no system the callback receives a null Integer instead of an id.
		Integer selectedExternSystemId = externSystem != null ? Integer.valueOf(externSystem.systemId) : null;
		appContext.getConfig().getUserConfig().setSelectedExternSys(externSystem);
		// The custom logo is cleared on every selection, even when the same system is chosen
		// again.
		appContext.getConfig().setCustomLogo(null, null);
		performCallback(new F.AsyncResult<Integer>(selectedExternSystemId));
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.textSelectExternalSystem);
	}

	/**
	 * Does nothing, so a dialog already handed over can still complete and call back.
	 */
	@Override
	public void cancel()
	{
	}
}
