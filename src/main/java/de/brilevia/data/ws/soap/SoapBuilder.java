package de.brilevia.data.ws.soap;

import android.util.Xml;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the SOAP ExecuteJSON envelope of a web method: the JSON head names the function (and the
 * session), the JSON data carries the method's values.
 */
public class SoapBuilder
{
	static final String EXECUTE_METHOD = StreamSoapHttp.EXECUTE_JSON;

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
			return getEnvelope(getJsonHead(function, sid, timestamp), new SoapDataConverter(executeElementType, data, timestamp).convertToJson());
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

		head.put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000+00:00'", Locale.US).format(timestamp));

		return new GsonBuilder().disableHtmlEscaping().create().toJson(head);
	}

	static String getEnvelope(String head, String data) throws IOException
	{
		StringWriter writer = new StringWriter();

		XmlSerializer serializer = Xml.newSerializer();

		serializer.setOutput(writer);

		serializer.startDocument("UTF-8", null);

		serializer.startTag("", "soap:Envelope");
		serializer.attribute("", "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
		serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

		serializer.startTag("", "soap:Body");
		serializer.startTag("", EXECUTE_METHOD);
		serializer.attribute("", "xmlns", "http://tempuri.org/");

		serializer.startTag("", "head");
		serializer.cdsect(head);
		serializer.endTag("", "head");

		serializer.startTag("", "data");
		serializer.cdsect(data);
		serializer.endTag("", "data");

		serializer.endTag("", EXECUTE_METHOD);
		serializer.endTag("", "soap:Body");
		serializer.endTag("", "soap:Envelope");

		serializer.endDocument();

		return writer.toString();
	}
}
