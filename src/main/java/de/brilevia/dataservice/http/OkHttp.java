/*
 * Gives one shared instance, created on first request, that wraps a single OkHttpClient with 10 s
 * connect and write timeouts and a 120 s read timeout. Request methods return the raw body stream,
 * wrapped in GZIPInputStream when the reply's Content-Encoding is gzip, and the caller must close
 * it. getSoapResponse and postJson throw an IOException on any non-2xx status, while download
 * returns the body whatever the status. getHead returns only the status code.
 */
package de.brilevia.dataservice.http;

import android.text.TextUtils;

import de.brilevia.dataservice.IHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp implements IHttp
{
	public static OkHttp getInstance()
	{
		if (instance == null)
			instance = new OkHttp();

		return instance;
	}

	public Integer getHead(final String url) throws IOException
	{
		Request request = new Request.Builder()
				.url(url)
				.head()
				.build();
		Response response = client.newCall(request).execute();

		try
		{
			return response.code();
		}
		finally
		{
			// Closing releases the connection, since a HEAD reply has no body to consume.
			response.close();
		}
	}

	public InputStream getSoapResponse(final String url, final String envelope, final String action) throws IOException
	{
		Request.Builder builder = new Request.Builder();
		// Because the header is set here by hand, OkHttp does not decompress the reply itself, so
		// gzip is unwrapped manually at the return.
		builder.addHeader("Accept-Encoding", "gzip");
		builder.url(url);
		// With an empty action the request carries no SOAPAction header.
		if (!TextUtils.isEmpty(action))
			builder.addHeader("SOAPAction", "http://tempuri.org/IService/" + action);

		// With an empty envelope no body is attached, so the builder sends a GET instead of a
		// POST.
		if (!TextUtils.isEmpty(envelope))
			builder.post(RequestBody.create(UTF_8, envelope));

		Request request = builder.build();

		// Any non-2xx reply throws, as in postJson, instead of going on to the parser.
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful())
		{
			response.close();
			// A 500 reply with the message "Internal Server Error", for example, throws "500
			// (Internal Server Error)".
			throw new IOException(String.format("%s (%s)", response.code(), response.message()));
		}
		InputStream inputStream = response.body().byteStream();
		return "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
	}

	public InputStream download(final String url, Map<String, String> headers) throws IOException
	{
		Request.Builder builder = new Request.Builder();
		builder.addHeader("Accept-Encoding", "gzip");
		builder.url(url);
		if (headers != null)
		{
			for (String key : headers.keySet())
			{
				String value = headers.get(key);
				builder.addHeader(key, value);
			}
		}

		Request request = builder.get().build();

		// The status is not checked here, so an error body comes back as the returned stream.
		Response response = client.newCall(request).execute();
		InputStream inputStream = response.body().byteStream();

		return "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
	}

	public InputStream postJson(final String url, final String json, Map<String, String> headers) throws IOException
	{
		Request.Builder builder = new Request.Builder();
		builder.addHeader("Accept-Encoding", "gzip");
		builder.url(url);
		if (headers != null)
		{
			for (String key : headers.keySet())
			{
				String value = headers.get(key);
				builder.addHeader(key, value);
			}
		}

		// The body is labelled application/json with no charset parameter.
		Request request = builder.post(RequestBody.create(JSON, json)).build();

		Response response = client.newCall(request).execute();
		if (!response.isSuccessful())
		{
			response.close();
			throw new IOException(String.format("%s (%s)", response.code(), response.message()));
		}

		InputStream inputStream = response.body().byteStream();

		return "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
	}

	/**
	 * Shared by all calls on the instance, so the timeouts apply to every method.
	 */
	OkHttpClient	client	= new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(120, TimeUnit.SECONDS)
			.writeTimeout(10, TimeUnit.SECONDS)
			.build();
	static OkHttp	instance	= null;
	/**
	 * Media type for SOAP envelopes, text/xml in UTF-8.
	 */
	static MediaType UTF_8 = MediaType.parse("text/xml; charset=utf-8");
	static MediaType JSON = MediaType.parse("application/json");


}
