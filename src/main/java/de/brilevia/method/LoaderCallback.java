package de.brilevia.method;

/**
 * Callback of the legacy loaders (data.loader.IDataLoader); the same contract as the repository
 * loader callback.
 */
public interface LoaderCallback<T> extends de.brilevia.repository.LoaderCallback<T> {
}
