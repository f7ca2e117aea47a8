/*
 * Posts a SOAP envelope over HTTP and copies the reply's Code, LogId, Message and Data into a
 * WebResponse. sendRequest must run first: it puts the reply body into the protected stream field
 * and unwraps gzip when the server reports it. parse then reads and closes that stream, by default
 * with the pull parser. The SOAPAction header is the tempuri IService prefix plus the execute type
 * chosen in the constructor. Subclasses can replace sendRequest or buffer the body, and still
 * reuse the two parse overloads.
 */
package de.brilevia.data.ws.soap;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import de.brilevia.core.F;
import de.brilevia.data.ws.IHttp;
import de.brilevia.data.ws.WebResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StreamSoapHttp implements IHttp
{
	private static final String	NS_SOAP				= "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String	NS_TEMP				= "http://tempuri.org/";

	private static final String	NS_WSV4				= "http://schemas.datacontract.org/2004/07/WebServiceV4.GetBack";

	protected InputStream		stream;

	public final static String	EXECUTE_XML			= "ExecuteXml";

	public final static String	EXECUTE_JSON		= "ExecuteJSON";

	/**
	 * ExecuteJSON is used whenever the constructor gets null or an empty string.
	 */
	protected String			soapAction			= EXECUTE_JSON;

	public StreamSoapHttp(String useExecuteType)
	{
		if (useExecuteType != null && !useExecuteType.equals(""))
			soapAction = useExecuteType;
	}

	public void sendRequest(String url, String soapEnvelope) throws IOException
	{
		Header contentType = new BasicHeader("Content-Type", "text/xml; charset=UTF-8");

		Header soapAction = new BasicHeader("SOAPAction", "http://tempuri.org/IService/" + this.soapAction);

		// The gzip branch below handles replies compressed because of this request.
		BasicHeader acceptEncoding = new BasicHeader("Accept-Encoding", "gzip");

		HttpParams httpParameters = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader(contentType);
		httpPost.setHeader(soapAction);
		httpPost.setHeader(acceptEncoding);
		StringEntity strEntity = null;
		try
		{
			strEntity = new StringEntity(soapEnvelope, HTTP.UTF_8);
			strEntity.setContentEncoding(HTTP.UTF_8);
		}
		catch (UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}
		httpPost.setEntity(strEntity);

		HttpResponse response = httpClient.execute(httpPost);
		final int statusCode = response.getStatusLine().getStatusCode();
		// Any status from 300 upward, for example 500, throws with the code and reason phrase, and
		// the stream field is left unchanged.
		if (statusCode >= HttpStatus.SC_MULTIPLE_CHOICES)
		{
			throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
		}
		HttpEntity entity = response.getEntity();
		Header contentEncoding = response.getFirstHeader("Content-Encoding");

		
		// With no entity, stream stays as it was (null on a fresh instance), and parse then
		// returns without touching the response.
		if (entity != null)
		{
			InputStream instream = entity.getContent();
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			{
				this.stream = new GZIPInputStream(instream);
			}
			else
			{
				stream = instream;
			}

			
		}
	}

	public void parse(WebResponse response) throws Exception
	{
		pull_parse(response);
	}

	protected void expat_parse(WebResponse response) throws SAXException, IOException
	{
		if (this.stream == null)
			return;
		try
		{
			// The whole body is read into memory first because the SAX path parses a complete
			// string; finally closes the stream even when reading or parsing fails.
			final String xml = convertStreamToString(this.stream);
			parse(xml, response);
		}
		finally
		{
			stream.close();
		}
	}

	protected void pull_parse(WebResponse response) throws XmlPullParserException, IOException
	{
		if (this.stream == null)
			return;
		try
		{
			XmlPullParser parser = Xml.newPullParser();

			// InputStreamReader without a charset decodes with the platform default, unlike
			// convertStreamToString, which always uses UTF-8.
			parser.setInput(new InputStreamReader(stream));
			parse(parser, response);
		}
		finally{
			stream.close();
		}
	}

	/**
	 * Fixes the exact reply shape Envelope/Body/response element/result element/fields, using the
	 * element names the WebResponse supplies. requireChild makes each element mandatory, so a
	 * reply that lacks one fails with a SAXException. Code and LogId use Integer.parseInt, so
	 * non-numeric text throws NumberFormatException.
	 */
	protected void parse(String xml, final WebResponse response) throws SAXException
	{
		RootElement root = new RootElement(NS_SOAP, "Envelope");
		Element body = root.requireChild(NS_SOAP, "Body");

		Element recContents = body.requireChild(NS_TEMP, response.getExecResponseType());
		Element resContents = recContents.requireChild(NS_TEMP, response.getExecResultType());

		Element codeNode = resContents.requireChild(NS_WSV4, "Code");
		codeNode.setEndTextElementListener(new EndTextElementListener()
		{
			public void end(String body)
			{
				response.setCode(Integer.parseInt(body));
			}
		});

		Element logIdNode = resContents.requireChild(NS_WSV4, "LogId");
		logIdNode.setEndTextElementListener(new EndTextElementListener()
		{
			public void end(String body)
			{
				response.setLogId(Integer.parseInt(body));
			}
		});

		Element messageNode = resContents.requireChild(NS_WSV4, "Message");
		messageNode.setEndTextElementListener(new EndTextElementListener()
		{
			public void end(String body)
			{
				response.setMessage(body);
			}
		});

		Element dataContents = resContents.requireChild(NS_WSV4, "Data");

		dataContents.setEndTextElementListener(new EndTextElementListener()
		{
			public void end(String body)
			{
				response.setData(body);
			}
		});

		Xml.parse(xml, root.getContentHandler());
	}

	/**
	 * Matches only local names and ignores namespaces and nesting, so an element named Code
	 * anywhere in the document sets the code, and a later match overwrites an earlier one.
	 * nextText moves the parser to the matching END_TAG, and the next() call at the loop's end
	 * then continues past it.
	 */
	protected void parse(XmlPullParser parser, final WebResponse response) throws XmlPullParserException, IOException
	{
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// getName is null for text events, but it is only compared inside the START_TAG case.
			String tag = parser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tag.equals("Code"))
				{
					int code = F.toInteger(parser.nextText());
					response.setCode(code);
				}
				if (tag.equals("LogId"))
				{
					int logid = F.toInteger(parser.nextText());
					response.setLogId(logid);
				}
				if (tag.equals("Message"))
				{
					String msg = parser.nextText();
					response.setMessage(msg);
				}
				if (tag.equals("Data"))
				{
					String data = parser.nextText();
					response.setData(data);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			eventType = parser.next();
		}

	}

	/**
	 * Throws the IOException on read failure and does not close the stream.
	 */
	protected static String convertStreamToString(final InputStream inputStream) throws IOException
	{
		return IOUtils.toString(inputStream, Charset.forName("UTF-8"));
	}
}
