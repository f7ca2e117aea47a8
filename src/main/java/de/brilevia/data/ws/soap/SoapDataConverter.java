/*
 * Builds a request payload from an ordered map of values plus a timestamp and renders it as either
 * a flat XML element or JSON. The constructor keeps the caller's map itself, not a copy, and
 * writes a UTC-formatted "TimeStamp" entry into it, so the map's owner sees that change.
 * convertToXml wraps each entry in a child element of the start tag, and convertToJson serializes
 * the same map with Gson.
 */
package de.brilevia.data.ws.soap;

import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brilevia.data.converter.JsonDateConverter;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class SoapDataConverter
{
	private LinkedHashMap<String, Object> values;
	private String startTag = "";
	/**
	 * The suffix ".0000000+00:00" is literal text, so every timestamp is labelled UTC-offset zero
	 * and the formatter is set to format in UTC.
	 */
	private final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000+00:00'");
	static
	{
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public SoapDataConverter(String executeElementType, LinkedHashMap<String, Object> lhmap, Date timestamp)
	{
		this.startTag = executeElementType;
		this.values = lhmap;
		// Removing first moves the key to the end of the insertion order, because put on an
		// existing key keeps its old position; the timestamp is therefore always the last child or
		// property.
		if (this.values.containsKey("TimeStamp"))
			this.values.remove("TimeStamp");
		this.values.put("TimeStamp", df.format(timestamp));
	}

	public String convertToXml()
	{
		try
		{
			XmlSerializer serializer = null;
			StringWriter stringWriter = null;
			stringWriter = new StringWriter();

			serializer = Xml.newSerializer();

			serializer.setOutput(stringWriter);

			serializer.startDocument("utf-8", null);
			serializer.startTag("", startTag);

			for (Map.Entry<String, Object> entry : this.values.entrySet())
			{

				serializer.startTag("", entry.getKey());

				// A null value throws here; the catch below then turns the whole document into "".
				serializer.text(entry.getValue().toString());

				serializer.endTag("", entry.getKey());
			}

			serializer.endTag("", startTag);

			serializer.endDocument();

			return stringWriter.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any serializer failure yields an empty string instead of an exception, so callers
			// must treat "" as failure.
			return "";
		}
	}

	public String convertToJson()
	{
		GsonBuilder builder = new GsonBuilder();
		// Only raw Date values in the map go through this adapter; TimeStamp is already a
		// formatted String.
		builder.registerTypeAdapter(Date.class, new JsonDateConverter(null));
		Gson gson = builder.create();
		return gson.toJson(values);
	}
}
