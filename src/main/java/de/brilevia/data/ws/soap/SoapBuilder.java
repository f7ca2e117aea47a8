package de.brilevia.data.ws.soap;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import de.brilevia.ws.WebServiceV4;

/**
 * Builds the SOAP ExecuteJSON envelope of a web method: the JSON head names the function (and the
 * session), the JSON data carries the method's values.
 */
public class SoapBuilder
{
	public String getSoapMessage(Map<String, Object> values, String executeElementType, String function)
	{
		return getSoapMessage(values, executeElementType, function, null);
	}

	/**
	 * A null sid leaves Sid out of the head.
	 */
	public String getSoapMessage(Map<String, Object> values, String executeElementType, String function, String sid)
	{
		Date timestamp = new Date();

		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		if (values != null)
			data.putAll(values);

		try
		{
			return WebServiceV4.getEnvelope(getJsonHead(function, sid, timestamp), new SoapDataConverter(executeElementType, data, timestamp).convertToJson());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	static String getJsonHead(String function, String sid, Date timestamp)
	{
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("Function", function);

		if (sid != null)
			head.put("Sid", sid);

		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000+00:00'", Locale.US);
		timeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		head.put("TimeStamp", timeStampFormat.format(timestamp));

		return new GsonBuilder().disableHtmlEscaping().create().toJson(head);
	}
}
