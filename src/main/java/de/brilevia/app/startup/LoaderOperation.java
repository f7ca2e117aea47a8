/*
 * Base class for operations backed by a data loader. Subclasses assign dataLoader in execute, and
 * cancel forwards to whichever loader was assigned.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.data.operations.Operation;
import de.brilevia.repository.IDataLoader;

public abstract class LoaderOperation<TArgs, T> extends Operation<T>
{
	IDataLoader<TArgs, T> dataLoader;

	public LoaderOperation(final AppContext appContext, Operation.OperationCallback<T> cb)
	{
		super(appContext, cb);
	}

	@Override
	public void cancel()
	{
		// A cancel before execute does nothing, because no loader has been assigned yet.
		if (dataLoader != null)
			dataLoader.cancel();
	}

}
