/*
 * Handles a JSON response: setData parses the body and keeps only the serialized Data member. A
 * null, empty or JSON-null body leaves data unchanged.
 */
package de.brilevia.data.ws;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class WebResponseJson extends WebResponse
{
	public WebResponseJson()
	{
		execResponse = "ExecuteJSONResponse";
		execResult = "ExecuteJSONResult";
	}

	@Override
	public void setData(String data) throws JsonSyntaxException
	{
		if (data == null || data.equalsIgnoreCase(""))
			return;

		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(data);
		if (element == null || element.isJsonNull())
			return;
		
		// For example, the body {"Data":{"a":1}} stores {"a":1}.
		this.data = element.getAsJsonObject().get("Data").toString();	
	}

	@Override
	public String getExecResultType()
	{
		return execResult;
	}

	@Override
	public String getExecResponseType()
	{
		return execResponse;
	}
}
