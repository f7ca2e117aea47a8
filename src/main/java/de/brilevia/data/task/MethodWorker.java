/*
 * Runs one WebMethod call from start to finish: reset, build the message, send it through the
 * method's IHttp, parse the reply, process the result, and return the response code. Failures in
 * sending, parsing or processing go to the method's onException. Parsing and processing run only
 * while getCode() is 0. A session-related code can trigger one retry.
 */
package de.brilevia.data.task;

import android.util.Log;

import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.core.Locker;
import de.brilevia.data.ws.IHttp;
import de.brilevia.data.ws.WebMethod;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebApplicationException;

public class MethodWorker
{
	/**
	 * Executes the web method and throws if the response code is not 0
	 */
	public int executeAndThrow(WebMethod method, F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionExId) throws Exception
	{
		// Returns the code from execute, but throws WebServiceException carrying the response
		// message and code whenever the method's code is nonzero.
		int result = execute(method, getSessionExId);
			
		if (method.getCode() != 0)
			throw new WebServiceException(method.getResponse().getMessage(), method.getCode());
			
		return result;
	}
	
	public int execute(WebMethod method, F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionExId)
	{
		DebugTimer t = DebugTimer.startTopic("DEBUG_TIMER: " + method.getClass().getSimpleName());
		// reset the web method
		method.reset();
		// create request message
		String request = method.createMessage();
		t.trace("message created");
		
		// Request and response logging happens only when DebugTimer.ENABLED is set.
		if (DebugTimer.ENABLED) Log.e("Webmethod - "+method.getClass().getSimpleName() +"- req", F.defaultIfNull(request, "NULL"));
		
		// sends the message
		IHttp http = method.getRequest();
		try
		{
			http.sendRequest(method.getServiceUrl(), request);
		}
		catch (Exception e)
		{
			method.onException(e);
		}
		t.trace("response received");
		
		// parse response
		if (method.getCode() == 0)
		{
			try
			{
				http.parse(method.getResponse());
			}
			catch (Exception e)
			{
				method.onException(e);
			}
		}
		// on code -997002 run the given method under the lock, then retry once
		if (method.getCode() == -997002 && getSessionExId != null)
		{
			Exception e = Locker.lock("worker", getSessionExId);
			if (e != null)
			{
				// If the locked call fails, its WebApplicationException code is returned and no
				// retry happens.
				return ((WebApplicationException)e).Code;
			}
			
			// Passing null stops any further retry, and the retry's code is returned.
			return execute(method, null);
		}
		
		t.trace("response parsed");
				
		// trigger error/successs callback
		if (method.getCode() == 0)
		{
			try
			{
				if (DebugTimer.ENABLED)Log.e("Webmethod - "+method.getClass().getSimpleName() +" - res",F.defaultIfNull(method.getResponse().getData(), "NULL"));
				method.processResult(method.getResponse());
			}
			catch (Exception e)
			{
				method.onException(e);
			}
		}
		else
		{
			if (DebugTimer.ENABLED) Log.e("Webmethod - "+method.getClass().getSimpleName() +" - res - error",F.defaultIfNull(method.getResponse().getMessage(), "NULL"));
		}
		t.trace("processed");
		t.endTopic(true);
		return method.getCode();
	}
}
