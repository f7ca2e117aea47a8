/*
 * Startup step that asks the login module's session-alive loader whether the stored session is
 * still valid. Unlike the other loader steps it stores nothing itself: the Boolean result, or the
 * error, goes unchanged to the operation callback for the caller to act on.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

public class IsSessionAliveOperation extends LoaderOperation<Void, Boolean>
{
	public IsSessionAliveOperation(final AppContext appContext, Operation.OperationCallback<Boolean> cb)
	{
		super(appContext, cb);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.loadMsgCheckSid);
	}

	@Override
	public void execute()
	{
		dataLoader = LoginModule.getInstance(appContext).getIsSessionAliveDataLoader();
		dataLoader.load(null, new LoaderCallback<Boolean>()
		{
			@Override
			public void perform(F.AsyncResult<Boolean> result)
			{
				performCallback(result);
			}
		});
	}
}
