/*
 * UI step that launches the login screen activity with the login module's arguments. No
 * show-dialog action is passed to the base class, and cancel drops the held context.
 */
package de.brilevia.app.startup;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.data.operations.Operation;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.modules.login.ui.LoginScreen;

public class LoginScreenOperation extends UIOperation<Void>
{
	public LoginScreenOperation(final AppContext appContext, Operation.OperationCallback<Void> cb, Context dialogContext)
	{
		super(appContext, cb, dialogContext, null);
	}

	@Override
	public void execute() throws Exception
	{
		// getArgs must return a ModuleParams here, or the cast throws ClassCastException.
		LoginScreen.Activity.start(context, (ModuleParams) LoginModule.getArgs());
	}

	@Override
	public void cancel()
	{
		// Clears the inherited context, so an execute after cancel would pass a null context to
		// start.
		context = null;
	}
}
