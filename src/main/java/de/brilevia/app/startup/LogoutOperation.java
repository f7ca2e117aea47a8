/*
 * Startup step that resets the account fields of the persisted app config and writes them, then
 * marks the runtime config logged out and without a session id. It finishes at once, with an empty
 * result, on the thread that called execute.
 */
package de.brilevia.app.startup;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.config.AppConfig;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;

/**
 * Drops the stored credentials and the session, so the chain goes on in demo mode.
 */
public class LogoutOperation extends UIOperation<Void>
{
	public LogoutOperation(final AppContext appContext, Operation.OperationCallback<Void> cb, Context context)
	{
		super(appContext, cb, context, null);
	}

	@Override
	public void execute() throws Exception
	{
		AppConfig appConfig = appContext.getConfig().getAppConfig();
		appConfig.setTraderId(null);
		appConfig.setCustID("");
		appConfig.setUsername("");
		appConfig.setPassword("");
		appConfig.setDemoMode(true);
		appConfig.setDebtorId(null);
		appConfig.setSearchContext(null);
		// Uses the given context when there is one, else the app context; the write happens before
		// the callback fires.
		appConfig.write(F.defaultIfNull(context, appContext.getContext()));

		appContext.getConfig().setLoggedIn(false);
		appContext.getConfig().setSessionId(null);

		performCallback(new F.AsyncResult<Void>((Void) null));
	}
}
