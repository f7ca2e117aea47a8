/*
 * Describes a session-bound GetPicture call that sends one SubPath and stores the reply's Picture
 * member as a single string in Response. Unlike list-returning calls, processResult parses the
 * reply itself with Gson.
 */
package de.brilevia.method.eurotax;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.brilevia.data.ws.WebResponse;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;

public class MGetPicture extends CatalogMethod
{
	// Parameter
	public  String  SubPath;
	
	// Ergebnis
	public  String  Response;
	
	public MGetPicture()
	{
		soapMethodName      = "GetPicture";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetPicture.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetPicture(String _SubPath)
	{
		this();
		
		SubPath	= _SubPath;
	}
	
	@Override
	public String createMessage() 
	{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (SubPath != null)
			params.put("SubPath", SubPath);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		// getAsJsonObject throws if the reply data is not a JSON object. If there is no Picture
		// member, get returns null and the following getAsString throws a NullPointerException.
		JsonElement jelement = new JsonParser().parse(result.getData());
		JsonObject jobject = jelement.getAsJsonObject();
		
		Response = jobject.get("Picture").getAsString();
	}

}
