/*
 * Runs a web method on a MethodWorkerAsync and cancels the previous worker first, so each new
 * request replaces the earlier one.
 */
package de.brilevia.data.loader;

import de.brilevia.data.ws.WebMethod;
import de.brilevia.ws.MethodWorkerAsync;

public abstract class AsyncDataLoader<TArgs, TData> implements IDataLoader<TArgs, TData>
{
	/**
	 * transient keeps the worker out of the Java serialization that IDataLoader requires.
	 */
	protected transient MethodWorkerAsync async;

	protected void execute(WebMethod method)
	{
		cancel();
		async = new MethodWorkerAsync();

		async.execute(method);
	}

	@Override
	public void cancel()
	{
		if (async != null)
			async.cancel(true);
	}
}
