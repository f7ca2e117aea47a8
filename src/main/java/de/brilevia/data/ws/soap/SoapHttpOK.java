/*
 * Sends the SOAP envelope through OkHttp instead of the inherited client, then stores the body
 * stream in the shared field so the inherited parse methods read and close it. A static get helper
 * fetches a URL as text.
 */
package de.brilevia.data.ws.soap;

import android.util.Log;

import de.brilevia.core.DebugTimer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SoapHttpOK extends StreamSoapHttp
{
	public SoapHttpOK(String executeWebServiceType)
	{
		super(executeWebServiceType);
	}

	@Override
	public void sendRequest(String url, String soapEnvelope) throws IOException
	{
		// A new client is built for every request, with 10 s connect and write timeouts and a 120
		// s read timeout for slow services.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		
		Request request = new Request.Builder()
				.url(url)
				.addHeader("SOAPAction", "http://tempuri.org/IService/" + this.soapAction)
				.post(RequestBody.create(JSON, soapEnvelope))
				.build();
		// An error status code is reported as an IOException instead of going on to the parser.
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful())
		{
			response.body().close();
			throw new IOException("HTTP " + response.code());
		}
		// The stream stays open here; the inherited pull_parse closes it after reading.
		stream = response.body().byteStream();
	}

	static public String get(String url) throws Exception
	{
		OkHttpClient client = new OkHttpClient();

		Request request = new Request.Builder().url(url).build();

		// The body is read without checking the status code, so an error page is returned as
		// ordinary text.
		BufferedReader reader = new BufferedReader(new InputStreamReader(client.newCall(request).execute().body().byteStream()));

		if (DebugTimer.ENABLED) 		Log.e("HTTP GET REQUEST", url);

		StringBuilder out = new StringBuilder();
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				// readLine drops line terminators, so a two-line body "a\nb" comes back as "ab".
				out.append(line);
			}
		}
		finally
		{
			reader.close();
		}

		String res = out.toString();

		if (DebugTimer.ENABLED) 		Log.e("HTTP GET RESPONSE", res);

		return res;
	}

	/**
	 * Media type used for the envelope body, text/xml in UTF-8.
	 */
	static MediaType JSON = MediaType.parse("text/xml; charset=utf-8");
}
