/*
 * Maps an error code from the web layers to a localized message and shows it as an alert bar over
 * the activity.
 */
package de.brilevia.util;

import android.app.Activity;

import de.brilevia.enums.EError;
import de.brilevia.teccat.core.R;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows an error of the web layers to the user, as an alert bar on top of the activity.
 */
public class Error
{
	public static void show(Integer code, Activity activity)
	{
		// A missing or finishing activity gets no alert.
		if (activity == null || activity.isFinishing())
			return;

		Crouton.makeText(activity, getMessage(code, activity), Style.ALERT).show();
	}

	/**
	 * Known codes get a fixed text, and both parse errors share one. A null code gives the
	 * unknown-error text; any other code, say 42, is formatted into textErrorCode as the number
	 * 42.
	 */
	static String getMessage(Integer code, Activity activity)
	{
		if (code == null)
			return activity.getString(R.string.textErrorUnknown);

		int value = code.intValue();
		if (value == EError.HttpError.getCode())
			return activity.getString(R.string.textErrorConnection);
		if (value == EError.MainXMLParseError.getCode() || value == EError.MainJsonParseError.getCode())
			return activity.getString(R.string.textErrorResponse);
		if (value == EError.NoDataFound.getCode())
			return activity.getString(R.string.textErrorNoData);
		if (value == EError.UnknownUser.getCode())
			return activity.getString(R.string.textUnknownUserError);
		if (value == EError.SessionInvalid.getCode())
			return activity.getString(R.string.textErrorSession);

		return activity.getString(R.string.textErrorCode, value);
	}
}
