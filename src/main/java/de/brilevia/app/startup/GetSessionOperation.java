/*
 * Startup step that loads the Login session through the login module's data loader, with no
 * arguments, and passes the loader's result unchanged to the operation callback.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.repository.data.Login;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

public class GetSessionOperation extends LoaderOperation<Void, Login>
{
	public GetSessionOperation(final AppContext appContext, Operation.OperationCallback<Login> cb)
	{
		super(appContext, cb);
	}

	@Override
	public String getDescription()
	{
		// Gives the text for this step from the loadMsgLoadSid string resource.
		return appContext.getContext().getString(R.string.loadMsgLoadSid);
	}

	@Override
	public void execute()
	{
		// Stored in the inherited field before loading, so LoaderOperation.cancel can stop this
		// load.
		dataLoader = LoginModule.getInstance(appContext).getLoginDataLoader();
		dataLoader.load(null, new LoaderCallback<Login>()
		{
			@Override
			public void perform(F.AsyncResult<Login> result)
			{
				performCallback(result);
			}
		});
	}
}
