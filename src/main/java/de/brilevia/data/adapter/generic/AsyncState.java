package de.brilevia.data.adapter.generic;

/**
 * Loading or error state of an adapter that loads its items asynchronously.
 */
public class AsyncState
{
	public boolean Loading;
	public Exception Exception;

	/**
	 * True while a state row has to be shown: during loading or after an error.
	 */
	public boolean willShow()
	{
		return Loading || Exception != null;
	}

	public void clear()
	{
		Loading = false;
		Exception = null;
	}
}
