/*
 * Contract for loaders that deliver data asynchronously to a callback and can be cancelled.
 */
package de.brilevia.data.loader;

import de.brilevia.method.LoaderCallback;

import java.io.Serializable;

public interface IDataLoader<TArgs, TData> extends Serializable
{
	void load(TArgs args, LoaderCallback<TData> counter);

	void cancel();
}
