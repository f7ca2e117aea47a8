/*
 * Abstraction over an HTTP client that either posts a SOAP envelope with an action or downloads a
 * URL, returning the body stream.
 */
package de.brilevia.dataservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface IHttp
{
	InputStream getSoapResponse(final String url, final String envelope, final String action) throws IOException;

	InputStream download(final String url, Map<String, String> headers) throws IOException;
}
