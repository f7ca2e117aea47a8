/*
 * Formats dates as compact UTC timestamps through one SimpleDateFormat that getUtcDateFormat
 * creates on first use and keeps in a static field.
 */
package de.brilevia.tmanalitics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtcDateFormatter 
{
	static DateFormat utcDateFormat;
	
	static DateFormat getUtcDateFormat()
	{
		 if (utcDateFormat == null) {
	            utcDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
	            // Pinning the zone to UTC makes the literal Z suffix hold whatever the device's
	            // default zone is.
	            utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	        }
		 
		 return utcDateFormat;
	}
	
	public static String toUtcString(Date date)	
	{
		return getUtcDateFormat().format(date);
	}
}
