/*
 * Writes an IModuleParam into an Android Bundle as a Parcelable and reads it back. The overloads
 * without a key use "PARAM", so writer and reader agree on the key unless the caller passes its
 * own. Because putParcelable accepts it, IModuleParam must be a Parcelable type.
 */
package de.brilevia.app.module;

import android.os.Bundle;

public class Param
{
	static final String PARAM_KEY = "PARAM";

	public static Bundle toBundle(IModuleParam param)
	{
		return toBundle(param, PARAM_KEY);
	}

	public static void toBundle(Bundle bundle, IModuleParam param)
	{
		toBundle(bundle, param, PARAM_KEY);
	}

	public static <T extends IModuleParam> T fromBundle(Bundle bundle)
	{
		return fromBundle(bundle, PARAM_KEY);
	}

	public static Bundle toBundle(IModuleParam param, String key)
	{
		Bundle bundle = new Bundle();
		toBundle(bundle, param, key);
		return bundle;
	}

	public static void toBundle(Bundle bundle, IModuleParam param, String key)
	{
		bundle.putParcelable(key, param);
	}

	public static <T extends IModuleParam> T fromBundle(Bundle bundle, String key)
	{
		// The cast to the caller's chosen T is unchecked, so a mismatch fails only where the
		// result is used as T. Bundle.getParcelable returns null when the key is absent.
		return (T) bundle.getParcelable(key);
	}
}
