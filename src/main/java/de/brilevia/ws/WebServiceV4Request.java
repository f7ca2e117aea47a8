/*
 * Base class for V4 requests. It stores the method name and whether the session id is sent, and
 * leaves conversion of the reply's Data to subclasses. By default a request has no data payload.
 */
package de.brilevia.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;
import de.brilevia.dataservice.web.WebRequest;

import java.util.Map;

/**
 * Base class for WS V4 soap requests
 * 
 */
public abstract class WebServiceV4Request<T> extends WebRequest
{
	boolean sessionRequired;
	
	public WebServiceV4Request(String methodName)
	{
		// By default a request carries the session id.
		this(methodName, true);
	}
	
	public WebServiceV4Request(String methodName, boolean sessionRequired)
	{
		super(methodName);
		this.sessionRequired = sessionRequired;
	}

	public Config getConfig()
	{
		return TeccatApp.getConfig();
	}
	
	public String getSessionId()
	{
		// Returns null when no session is required, which leaves Sid out of the JSON head.
		return sessionRequired ? TeccatApp.getConfig().getSessionId() : null;
	}
	
	public String getServiceUrl()
	{
		return TeccatApp.getConfig().getServiceUrl();
	}

	public abstract T fromJSON(WebServiceV4Response soapResponse);

	/**
	 * A null here makes the service create an empty payload that holds only the timestamp.
	 */
	public Map<String, Object> getData()
	{
		return null;
	}

	public void setData(Map<String, Object> data)
	{
		return;
	}
	
}
