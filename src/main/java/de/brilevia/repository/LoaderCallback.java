package de.brilevia.repository;

import de.brilevia.core.F;

/**
 * Receives the result of a loader: the data, or the exception that stopped it.
 */
public interface LoaderCallback<T> extends F.Action<F.AsyncResult<T>> {
}
