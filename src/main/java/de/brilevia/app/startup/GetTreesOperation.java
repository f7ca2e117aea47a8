/*
 * Startup step that loads the catalog trees through the app context's trees loader and, on
 * success, stores them in the config before passing the result on. A failed load leaves the
 * config's trees untouched, but its error still reaches the callback.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.object.Trees;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

public class GetTreesOperation extends LoaderOperation<Void, Trees>
{
	public GetTreesOperation(final AppContext appContext, Operation.OperationCallback<Trees> cb)
	{
		super(appContext, cb);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.loadMsgLoadTrees);
	}

	@Override
	public void execute()
	{
		dataLoader = appContext.getTreesDataLoder();
		dataLoader.load(null, new LoaderCallback<Trees>()
		{
			@Override
			public void perform(F.AsyncResult<Trees> result)
			{
				// The trees of this session are what the catalogs read from the config.
				if (result.Exception == null)
					appContext.getConfig().setTrees(result.Data);

				performCallback(result);
			}
		});
	}
}
