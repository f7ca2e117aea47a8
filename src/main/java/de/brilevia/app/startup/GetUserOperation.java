/*
 * Startup step that loads UserInfo through the app context's user data loader, with no arguments,
 * and forwards the loader's result unchanged to the operation callback.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.object.UserInfo;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

public class GetUserOperation extends LoaderOperation<Void, UserInfo>
{
	public GetUserOperation(final AppContext appContext, Operation.OperationCallback<UserInfo> cb)
	{
		super(appContext, cb);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.loadMsgLoadMdmData);
	}

	@Override
	public void execute()
	{
		// Assigned before load starts, so a cancel during loading reaches this loader.
		dataLoader = appContext.getUserDataLoader();
		dataLoader.load(null, new LoaderCallback<UserInfo>()
		{
			@Override
			public void perform(F.AsyncResult<UserInfo> result)
			{
				performCallback(result);
			}
		});
	}
}
