package de.brilevia.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Guards an activity against saved state written by another build of the app: Android may hand
 * an activity, after the app was updated, the state saved by the old build, whose classes and
 * fragments may no longer fit (restoring it then crashes). The state is stamped with the build
 * on save; state with another (or no readable) stamp is dropped before the activity uses it.
 */
public class Issue212316Parrier
{
	static final String BUILD_STAMP_KEY = "de.brilevia.util.Issue212316Parrier.build";
	static final String[] FRAGMENT_STATE_KEYS = {"android:support:fragments", "android:fragments"};

	final Activity activity;
	final String stateVersion;
	final int stateVersionCode;
	String buildStamp;

	/**
	 * @param stateVersion     version of the saved state's layout; raise it when the state changes
	 * @param stateVersionCode number of that version
	 */
	public Issue212316Parrier(Activity activity, String stateVersion, int stateVersionCode)
	{
		this.activity = activity;
		this.stateVersion = stateVersion;
		this.stateVersionCode = stateVersionCode;
	}

	/**
	 * Works out the stamp of the running build (state version, app version, install time).
	 */
	public void initialize()
	{
		StringBuilder stamp = new StringBuilder();
		stamp.append(stateVersion).append('/').append(stateVersionCode);

		try
		{
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			stamp.append('/').append(info.versionCode).append('/').append(info.lastUpdateTime);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		buildStamp = stamp.toString();
	}

	/**
	 * Drops saved state of another build: all of it when removeAll, else only the fragments'
	 * state.
	 */
	public void restoreSaveInstanceState(Bundle savedInstanceState, boolean removeAll)
	{
		if (savedInstanceState == null)
			return;

		if (buildStamp == null)
			initialize();

		String savedStamp;
		try
		{
			savedStamp = savedInstanceState.getString(BUILD_STAMP_KEY);
		}
		catch (RuntimeException e)
		{
			// the state cannot even be read by this build
			savedStamp = null;
		}

		if (buildStamp.equals(savedStamp))
			return;

		if (removeAll)
		{
			savedInstanceState.clear();
		}
		else
		{
			for (String key : FRAGMENT_STATE_KEYS)
				savedInstanceState.remove(key);
		}
	}

	public void saveInstanceState(Bundle outState)
	{
		if (outState == null)
			return;

		if (buildStamp == null)
			initialize();

		outState.putString(BUILD_STAMP_KEY, buildStamp);
	}
}
