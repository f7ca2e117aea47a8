package de.brilevia.repository.loaders;

import de.brilevia.core.F;
import de.brilevia.repository.DataLoaderCallDescriptor;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;

/**
 * Serves data that is already in memory: every load answers at once, on the calling thread,
 * with the data given at construction.
 */
public class MemoryDataLoader<TArgs, TData> implements IDataLoader<TArgs, TData> {

	final TData data;

	public MemoryDataLoader(TData data) {
		this.data = data;
	}

	@Override
	public void load(TArgs input, LoaderCallback<TData> callback) {
		load(input, callback, (F.Function<TArgs, Boolean>) null);
	}

	@Override
	public void load(TArgs input, LoaderCallback<TData> callback, F.Action<TArgs> onAsyncStart) {
		if (onAsyncStart != null) {
			onAsyncStart.perform(input);
		}
		deliver(input, callback);
	}

	@Override
	public void load(TArgs input, LoaderCallback<TData> callback, F.Function<TArgs, Boolean> onAsyncStart) {
		if (onAsyncStart != null && !F.defaultIfNull(onAsyncStart.perform(input), false).booleanValue()) {
			return;
		}
		deliver(input, callback);
	}

	@Override
	public void load(DataLoaderCallDescriptor<TArgs, TData> descriptor) {
		if (descriptor != null) {
			load(descriptor.Input, descriptor.Callback, descriptor.OnAsyncStart);
		}
	}

	@Override
	public F.ActionResult<TData> load(TArgs input) {
		return new F.ActionResult<TData>(data);
	}

	@Override
	public void cancel() {
		// the answer is given synchronously, so there is never a load in flight
	}

	void deliver(TArgs input, LoaderCallback<TData> callback) {
		if (callback != null) {
			callback.perform(new F.AsyncResult<TData>(input, data));
		}
	}
}
