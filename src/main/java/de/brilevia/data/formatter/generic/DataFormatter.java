/*
 * Base for formatters; it holds the AppContext that subclasses use to read configuration.
 */
package de.brilevia.data.formatter.generic;

import de.brilevia.app.AppContext;

public abstract class DataFormatter
{
	protected AppContext appContext;

	public DataFormatter(AppContext appContext)
	{
		super();
		this.appContext = appContext;
	}

}
