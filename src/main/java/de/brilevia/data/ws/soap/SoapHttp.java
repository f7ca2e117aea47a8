/*
 * Buffers the whole SOAP reply as a string during sendRequest and closes the stream right away, so
 * both inherited parse paths work from that string instead of the live stream. The parse methods
 * are meant to run after sendRequest.
 */
package de.brilevia.data.ws.soap;

import android.text.TextUtils;
import android.util.Xml;

import de.brilevia.data.ws.IHttp;
import de.brilevia.data.ws.WebResponse;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapHttp extends StreamSoapHttp implements IHttp
{
	private String rawResponse;

	public SoapHttp(String executeWebServiceType)
	{
		super(executeWebServiceType);
	}

	@Override
	public void sendRequest(String url, String soapEnvelope) throws IOException
	{
		super.sendRequest(url, soapEnvelope);
		// Stays null when the reply had no entity, leaving rawResponse unset.
		if (this.stream != null)
		{
			try
			{
				rawResponse = convertStreamToString(this.stream);
			}
			finally
			{
				this.stream.close();
			}
		}
	}

	@Override
	public void parse(WebResponse response) throws Exception
	{

		pull_parse(response);
	}

	@Override
	protected void pull_parse(WebResponse response) throws XmlPullParserException, IOException
	{
		// With no buffered reply the WebResponse is left untouched rather than failing.
		if (TextUtils.isEmpty(rawResponse))
			return;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(rawResponse));

		super.parse(parser, response);
	}

	@Override
	protected void expat_parse(WebResponse response) throws SAXException, IOException
	{
		if (TextUtils.isEmpty(rawResponse))
			return;

		super.parse(rawResponse, response);
	}

}
