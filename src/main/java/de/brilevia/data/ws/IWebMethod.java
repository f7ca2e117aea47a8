/*
 * Web call contract: createMessage builds the request, processResult handles the parsed response,
 * and onException receives failures.
 */
package de.brilevia.data.ws;

import java.util.Map;

public interface IWebMethod
{
	String getRequestMessage(Map<String, Object> messageParams);

	String createMessage();

	void processResult(WebResponse response) throws Exception;

	void onException(Exception e);

}
