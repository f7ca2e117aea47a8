/*
 * Gives a formatter a typed state object that is kept in an Android Bundle. The constructor
 * creates the state by reflection and fills it from a child bundle stored under a key built from
 * the state and formatter class names. saveToBundle writes the state back under the same key. A
 * FormatterState subclass needs a no-argument constructor, and its fromBundle must read what its
 * toBundle writes. If creation throws, the stack trace is printed and state stays null.
 */
package de.brilevia.data.formatter.generic;

import android.os.Bundle;

import de.brilevia.app.AppContext;

public abstract class StateDataFormatter<TState extends StateDataFormatter.FormatterState> extends DataFormatter
{
	protected TState state;
	@SuppressWarnings("unused")
	protected Bundle bundle;

	protected StateDataFormatter(AppContext appContext)
	{
		super(appContext);
	}

	public StateDataFormatter(AppContext appContext, Bundle bundle, Class<TState> stateType)
	{
		this(appContext);
		this.bundle = bundle;

		// Must run after bundle is assigned; the keyed lookup here reads the child bundle written
		// by saveToBundle.
		resolveState(bundle, stateType);
	}

	protected void resolveState(Bundle bundle, Class<TState> stateType)
	{
		if (stateType != null)
		{
			try
			{
				state = FormatterState.create(this, bundle, stateType, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	public void saveToBundle(Bundle bundle)
	{
		FormatterState.saveToBundle(this, state, bundle, true);
	}

	public void destroy()
	{
		onDestroy();
	}

	protected void onDestroy()
	{
		bundle = null;

	}

	public <T extends FormatterState> String getBundleKey(Class<T> stateType)
	{
		// For the article formatter this yields "GenericArticleListDataFormatterState
		// (GenericArticleListDataFormatter)". Because the formatter class name is part of the key,
		// different formatter types can share one outState bundle.
		return String.format("%s (%s)", stateType.getSimpleName(), getClass().getSimpleName());
	}

	public static void toBundle(StateDataFormatter syncStateDataFormatter, Bundle outState)
	{
		// Null formatter or null bundle is ignored.
		if (syncStateDataFormatter != null && outState != null)
		{
			syncStateDataFormatter.saveToBundle(outState);
		}
	}

	public static abstract class FormatterState
	{

		public static <T extends FormatterState> T create(StateDataFormatter formatter, Bundle bundle, Class<T> stateType)
				throws IllegalAccessException, InstantiationException
		{
			return create(formatter, bundle, stateType, false);
		}

		public static <T extends FormatterState> T create(StateDataFormatter formatter, Bundle bundle, Class<T> stateType, boolean useKey)
				throws InstantiationException, IllegalAccessException
		{
			String key = null;
			if (useKey && formatter != null)
			{
				key = formatter.getBundleKey(stateType);
			}
			return create(bundle, stateType, key);
		}

		public static <T extends FormatterState> T create(Bundle bundle, Class<T> stateType, String key)
				throws IllegalAccessException, InstantiationException
		{
			// Reflection needs an accessible no-argument constructor; otherwise
			// InstantiationException or IllegalAccessException is thrown to the caller.
			T stateInstance = stateType.newInstance();

			// With a key, a missing bundle or missing child bundle leaves the instance at its
			// field defaults. Without a key, fromBundle receives the outer bundle directly, even
			// when it is null.
			if (key != null)
			{
				if (bundle != null)
				{
					Bundle qualifiedBundle = bundle.getBundle(key);
					if (qualifiedBundle != null)
					{
						stateInstance.fromBundle(qualifiedBundle);
					}
				}
			}
			else
			{
				stateInstance.fromBundle(bundle);
			}

			return stateInstance;
		}

		public abstract void fromBundle(Bundle source);

		public abstract void toBundle(Bundle source);

		public static void saveToBundle(StateDataFormatter syncStateDataFormatter, FormatterState state, Bundle bundle)
		{
			saveToBundle(syncStateDataFormatter, state, bundle, false);
		}

		public static void saveToBundle(StateDataFormatter syncStateDataFormatter, FormatterState state, Bundle bundle, boolean useKey)
		{
			if (state != null)
			{
				String key = null;
				if (useKey && syncStateDataFormatter != null)
				{
					// The runtime class is used here; it matches the stateType passed to create,
					// so saving and restoring use the same key.
					key = syncStateDataFormatter.getBundleKey(state.getClass());
				}

				saveToBundle(state, bundle, key);
			}
		}

		public static void saveToBundle(FormatterState state, Bundle bundle, String key)
		{
			if (key != null)
			{
				// A fresh child bundle is nested under the key, which is the shape create reads
				// back.
				Bundle target = new Bundle();
				state.toBundle(target);

				bundle.putBundle(key, target);
			}
			else
			{
				state.toBundle(bundle);
			}
		}

	}
}
