/*
 * Base class for a web call. It holds the IHttp transport, the WebResponse, the service URL and a
 * callback, and keeps the result code and log id inside the response. The no-argument constructor
 * assigns an id and then calls the abstract setServiceUrl, setRequest and setResponse, so
 * subclasses supply all three; the boolean constructor only assigns the id.
 */
package de.brilevia.data.ws;

import de.brilevia.data.task.MethodCallback;

public abstract class WebMethod implements IWebMethod
{
	static Integer ids = 0;
	static final Object lock = new Object();
	
	protected IHttp request;
	protected WebResponse response;
	protected String serviceUrl;
	protected MethodCallback callback;
	private String webMethodName;
	private int internalError;
	public int id;
	public WebMethod()
	{
		this(true);
		setServiceUrl();
		setRequest();
		setResponse();
	}

	public WebMethod(boolean addToPool)
	{
		// The counter is read and incremented under the lock, so concurrent constructions get
		// distinct ids: 0 first, then 1, and so on.
		synchronized (lock)
		{
			id = ids;
			ids++;
		}
	}
	
	
	public String getServiceUrl()
	{
		return serviceUrl;
	}

	protected String getWebMethodName()
	{
		return webMethodName;
	}

	protected void setWebMethodName(String webMethodName)
	{
		this.webMethodName = webMethodName;
	}

	public WebResponse getResponse()
	{
		return response;
	}

	public IHttp getRequest()
	{
		return request;
	}
	
	protected void setCode(int value)
	{
		response.setCode(value);
	}
	
	/**
	 * The code is read from the response, so setResponse must have run before this is called.
	 */
	public int getCode()
	{
		return response.getCode();
	}
	
	protected void setLogId(int logId)
	{
		response.setLogId(logId);
	}
	
	public int getLogId()
	{
		return response.getLogId();
	}

	public MethodCallback getCallback()
	{
		return callback;
	}

	public void setCallback(MethodCallback callback)
	{
		this.callback = callback;
	}

	public abstract void reset();
	
	protected abstract void setRequest();
	protected abstract void setResponse();
	protected abstract void setServiceUrl();

	public int getInternalError()
	{
		return internalError;
	}

	public void setInternalError(int internalError)
	{
		this.internalError = internalError;
	}
	
}
