package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * Loads TData for TArgs, either in the background (result to the callback on the main thread) or
 * synchronously.
 */
public interface IDataLoader<TArgs, TData> {

	void load(TArgs input, LoaderCallback<TData> callback);

	/**
	 * onAsyncStart is called right before the background work starts.
	 */
	void load(TArgs input, LoaderCallback<TData> callback, F.Action<TArgs> onAsyncStart);

	/**
	 * onAsyncStart is asked right before the background work starts; false or null stops the load.
	 */
	void load(TArgs input, LoaderCallback<TData> callback, F.Function<TArgs, Boolean> onAsyncStart);

	void load(DataLoaderCallDescriptor<TArgs, TData> descriptor);

	/**
	 * Loads on the calling thread.
	 */
	F.ActionResult<TData> load(TArgs input);

	void cancel();
}
