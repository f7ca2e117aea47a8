/*
 * Sends a message to a URL and parses the reply into a WebResponse.
 */
package de.brilevia.data.ws;

public interface IHttp
{
	void sendRequest(String url, String request) throws Exception;

	void parse(WebResponse response) throws Exception;
}
