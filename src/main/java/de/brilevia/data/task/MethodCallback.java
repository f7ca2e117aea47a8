package de.brilevia.data.task;

/**
 * Told on the main thread when a web method has finished: onResponse on code 0, else onError.
 */
public interface MethodCallback
{
	void onResponse();

	void onError(int code);
}
