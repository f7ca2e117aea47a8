/*
 * Contract for a module that holds an app context and can be started, either with an extra
 * parameter object or without one.
 */
package de.brilevia.app.module;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.IAppContextAware;

public interface IModule extends IAppContextAware
{
	void start(AppContext appContext, Context context);

	void start(AppContext appContext, Context context, Object param);

}
