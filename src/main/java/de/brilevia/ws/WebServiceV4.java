/*
 * Implements the V4 web service client. It wraps a JSON head and JSON data in CDATA inside an
 * ExecuteJSON SOAP envelope and posts it through OkHttp. It then reads Code, Message and Data from
 * the XML reply and lets the request turn Data into its result type. Failures are captured in the
 * returned WebResponse rather than thrown. getResponseData rethrows the captured exception, and
 * getResponseResult pairs it with the data. A session-invalid code triggers a single session
 * renewal and one retry.
 */
package de.brilevia.ws;

import android.util.Log;
import android.util.Xml;

import com.google.gson.GsonBuilder;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.core.Locker;
import de.brilevia.dataservice.IHttp;
import de.brilevia.dataservice.IWeb;
import de.brilevia.dataservice.http.OkHttp;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.dataservice.web.WebRequest;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.EError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class WebServiceV4 implements IWeb
{
	static String EXECUTE_METHOD = "ExecuteJSON";
		
	@Override
	public <T> WebResponse<T> getResponse(WebRequest request)
	{
		// Any WebRequest that is not a WebServiceV4Request makes this cast throw
		// ClassCastException outside the error handling below.
		return getResponse((WebServiceV4Request) request);
	}
	
	public <T> WebResponse<T> getResponse(WebServiceV4Request<T> request)
	{
		return getResponse(request, TeccatApp.getAppContext().getSessionRenew());
	}
	
	public <T> F.ActionResult<T> getResponseResult(WebServiceV4Request<T> request)
	{
		WebResponse<T> response = getResponse(request);
		
		return new F.ActionResult<T>(response.getData(), response.getException());
	}

	public <T> T getResponseData(WebServiceV4Request<T> request) throws Exception
	{
		WebResponse<T> response = getResponse(request);
		if( response.getException() != null )
			throw response.getException();
		
		return response.getData();
	}

	/**
	 * Shared instance; a request itself holds no state in this class.
	 */
	static WebServiceV4 instance = new WebServiceV4();
	
	public static WebServiceV4 getInstance()
	{
		return instance;
	}
 
	/**
	 * Passing null for sessionRenew disables renewal, which is how the retry below is kept to one
	 * attempt.
	 */
	public <T> WebResponse<T> getResponse(WebServiceV4Request request, F.ExceptionMethod<Void, Integer , WebApplicationException> sessionRenew)
	{
		long duration = 0;
		
		DebugTimer t = DebugTimer.startTopic("WS_V4: " + request.getClass().getSimpleName());
		try
		{
			IHttp http = OkHttp.getInstance();

			String soap = getSoapRequest(request);

			t.trace("SOAP request created", "Length: " + soap.length(), soap.length());

			if ( DebugTimer.ENABLED )
				Log.e("WS_V4: Request " + request.getClass().getSimpleName(), soap);

			InputStream responseStream;

			long d = System.currentTimeMillis();
			
			try
			{
				responseStream = http.getSoapResponse(request.getServiceUrl(), soap, EXECUTE_METHOD);
			}
			catch (Exception ex)
			{
				throw new WebApplicationException(EError.HttpError.getCode(), ex.getMessage());
			}
			finally
			{
				// Duration covers only the HTTP call and is set even when the call fails.
				duration = System.currentTimeMillis() - d;
			}
			
			t.trace("HTTP response received");

			WebServiceV4Response soapResponse = getResponse(responseStream);

			if ( DebugTimer.ENABLED )
				Log.e("WS_V4: Response " + request.getClass().getSimpleName(), F.defaultIfNull(soapResponse.Data, "NULL"));

			t.trace("SOAP response processed");
			
			// A missing code or 0 means success; any other code is an error.
			if( (soapResponse.Code != null) && ! soapResponse.Code.equals( 0 ) )
			{
				// For an invalid session, the renewal runs under the "worker" lock. The request is
				// then resent with renewal disabled, and a second invalid-session reply becomes a
				// normal error.
				if( sessionRenew != null && soapResponse.Code == EError.SessionInvalid.getCode() )
				{
					Exception e = Locker.lock("worker", sessionRenew);
					if (e != null)
						throw (WebApplicationException) e;
					
					return getResponse(request, null);
				}
				throw new WebApplicationException(soapResponse.Code, String.format("(%s) %s", soapResponse.Code, soapResponse.Message), soapResponse.Message);
			}
			
			WebResponse<T> response;
			
			try
			{
				response = new WebResponse<T>((T) request.fromJSON(soapResponse), duration);
			}
			catch (Exception ex)
			{
				// A conversion failure in fromJSON is reported with the HttpError code and the
				// exception's message.
				response = new WebResponse<T>(new WebApplicationException(EError.HttpError.getCode(), ex.getMessage()), duration);
			}
			
			t.trace("JSON response processed");
			
			return response;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new WebResponse<T>(e, duration);
		}
		finally
		{
			t.endTopic(true);
		}
	}

	static String getSoapRequest(WebServiceV4Request request) throws IOException
	{
		return getEnvelope(getJsonHead(request), getJsonData(request));
	}

	/**
	 * The ExecuteJSON envelope around a JSON head and JSON data; the legacy layer's SoapBuilder sends
	 * the same.
	 */
	public static String getEnvelope(String head, String data) throws IOException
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

		// head
		serializer.startTag("", "head");
		serializer.cdsect(head);
		serializer.endTag("", "head");

		// data
		serializer.startTag("", "data");
		serializer.cdsect(data);
		serializer.endTag("", "data");

		serializer.endTag("", EXECUTE_METHOD);
		serializer.endTag("", "soap:Body");
		serializer.endTag("", "soap:Envelope");

		serializer.endDocument();

		return writer.toString();
	}

	static String getJsonHead(WebServiceV4Request request)
	{
		// LinkedHashMap keeps the JSON key order Function, Sid, TimeStamp; Sid is left out when
		// the request sends no session.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("Function", request.methodName);

		String sid = request.getSessionId();
		if( sid != null )
			values.put("Sid", sid);
		
		values.put("TimeStamp", getUtcTimeStamp());
		
		return getJson(values);
	}

	static String getJsonData(WebServiceV4Request request)
	{
		Map<String, Object> values = request.getData();
		
		// The new map is handed to setData; the base setData ignores it, so only subclasses that
		// override both get it back.
		if(values == null)
		{
			values = new LinkedHashMap<String, Object>();
			request.setData(values);
		}

		// Writes into the request's own map, so each send, including the retry, overwrites the
		// stamp.
		values.put("TimeStamp", getUtcTimeStamp());
		
		return getJson(values);
	}

	private static String getUtcTimeStamp()
	{
		// A new formatter on each call avoids sharing a SimpleDateFormat across threads. The
		// output has seconds precision with a literal all-zero fraction and a +00:00 offset, which
		// matches the UTC zone set below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000+00:00'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static String getJson(Object data)
	{
		return new GsonBuilder().disableHtmlEscaping().create().toJson(data);
	}

	static WebServiceV4Response getResponse(InputStream inputStream) throws Exception
	{
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput( new InputStreamReader( inputStream ) );

			return parse(parser);
		}
		finally
		{
			// The stream is closed even if parsing fails.
			inputStream.close();
		}
	}

	static WebServiceV4Response getResponse(String soapMessage) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput( new StringReader(soapMessage) );

		return parse(parser);
	}

	static WebServiceV4Response parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		WebServiceV4Response response = new WebServiceV4Response();

		int eventType = parser.getEventType();

		// Any element named Code, Message or Data at any depth is captured, and a later match
		// overwrites an earlier one. nextText leaves the parser on the end tag, and next() then
		// moves on.
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();

			if (eventType == XmlPullParser.START_TAG)
			{
				if (name.equals("Code"))
					response.Code = F.toInteger(parser.nextText());
				if (name.equals("Message"))
					response.Message = (parser.nextText());
				if (name.equals("Data"))
					response.Data = parser.nextText();
			}

			eventType = parser.next();
		}

		return response;
	}
	
}
