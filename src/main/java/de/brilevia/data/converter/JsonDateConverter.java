/*
 * Converts java.util.Date to and from JSON strings for Gson. When built with a SimpleDateFormat,
 * it uses that format. When built with null, it uses a default UTC pattern. The no-argument
 * constructor leaves the format null, and then each call falls back to the default locale's
 * date-only format. Strings that fail to parse become null instead of raising an error.
 */
package de.brilevia.data.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class JsonDateConverter implements JsonSerializer<Date>, JsonDeserializer<Date>
{
	/**
	 * Null only when the no-argument constructor was used.
	 */
	private SimpleDateFormat df = null;

	public JsonDateConverter()
	{

	}

	public JsonDateConverter(SimpleDateFormat df)
	{
		if (df == null)
		{
			// The Z at the end is a literal character in the pattern; the time zone is set to UTC
			// on the next line.
			this.df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
			this.df.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		else
			this.df = df;
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		String formattedDate = json.getAsString();

		if (df == null)
		{
			// The locale's default date style has no time of day, so any time part is dropped.
			DateFormat df = DateFormat.getDateInstance();
			try
			{
				return df.parse(formattedDate);
			} catch (ParseException e)
			{
				// Returning null makes Gson store null in the field instead of failing the whole
				// parse.
				return null;
			}
		} else
		{
			try
			{
				return df.parse(formattedDate);
			} catch (ParseException e)
			{
				return null;
			}
		}
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
	{
		if (df == null)
		{
			DateFormat df = DateFormat.getDateInstance();
			// format returns a String, so Gson writes it as a JSON string.
			return context.serialize(df.format(src));
		} else
		{
			return context.serialize(df.format(src));
		}
	}

}
