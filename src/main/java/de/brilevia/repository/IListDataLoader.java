package de.brilevia.repository;

import java.util.List;

import de.brilevia.core.F;

/**
 * Loader that also takes a list of arguments and gives one result per argument.
 */
public interface IListDataLoader<TArgs, TData> extends IDataLoader<TArgs, TData> {

	void load(List<TArgs> input, LoaderCallback<List<TData>> callback);

	void load(List<TArgs> input, LoaderCallback<List<TData>> callback, F.Function<List<TArgs>, Boolean> onAsyncStart);

	F.ActionResult<List<TData>> load(List<TArgs> input);
}
