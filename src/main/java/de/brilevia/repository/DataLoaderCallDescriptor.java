package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * The arguments of one load call, kept to repeat it.
 */
public class DataLoaderCallDescriptor<TArgs, TData> {

	public TArgs Input;
	public LoaderCallback<TData> Callback;
	public F.Function<TArgs, Boolean> OnAsyncStart;

	public DataLoaderCallDescriptor(TArgs input, LoaderCallback<TData> callback, F.Function<TArgs, Boolean> onAsyncStart) {
		this.Input = input;
		this.Callback = callback;
		this.OnAsyncStart = onAsyncStart;
	}
}
