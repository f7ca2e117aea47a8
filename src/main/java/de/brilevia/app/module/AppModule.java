/*
 * Base class for modules bound to an AppContext. Both start overloads call onStart, and the
 * overload without a parameter passes null, so a subclass handles one entry point.
 * getFragmentManager returns a support FragmentManager only for FragmentActivity contexts.
 * tryCreate builds a module reflectively from a constructor that takes an AppContext.
 */
package de.brilevia.app.module;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.core.F;

public abstract class AppModule extends AppContextAware implements IModule
{
	public AppModule(AppContext appContext)
	{
		super(appContext);
	}

	@Override
	public void start(AppContext appContext, Context context)
	{
		// Subclasses must accept a null param, since this overload always passes one.
		onStart(appContext, context, null);
	}

	@Override
	public void start(AppContext appContext, Context context, Object param)
	{
		onStart(appContext, context, param);
	}

	protected abstract void onStart(AppContext appContext, Context context, Object param);

	public static FragmentManager getFragmentManager(Context context)
	{
		// Returns null for a null context or for any context that is not a FragmentActivity.
		if (context == null || !(context instanceof FragmentActivity))
			return null;

		return ((FragmentActivity)context).getSupportFragmentManager();
	}

	public static <T extends IModule> T tryCreate(Class<T> clazz, AppContext appContext)
	{
		// The cast to T is unchecked.
		return (T) F.tryGetInstance(F.tryGetConstructor(clazz, AppContext.class), appContext);
	}
}
