/*
 * Runs web methods one after another on an AsyncTask background thread and reports each result to
 * its callback on the UI thread. A static map groups running workers by tag, so cancel(tag) can
 * stop them all. A worker removes itself from the map when it finishes without being cancelled.
 */
package de.brilevia.ws;

import android.os.AsyncTask;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodWorkerAsync extends AsyncTask<WebMethod, Void, WebMethod[]>
{
	/**
	 * Map arguments: initial capacity 16, load factor 0.9, concurrency level 1.
	 */
	static Map<String, List<MethodWorkerAsync>> workers = new ConcurrentHashMap<String, List<MethodWorkerAsync>>(16, 0.9f, 1);

	String	tag;
	
	public static void execute(String tag, WebMethod... methods)
	{
		MethodWorkerAsync worker = new MethodWorkerAsync();				
		// A worker started with a null tag is never registered, so cancel cannot reach it.
		if( tag != null )
		{
			worker.tag = tag;
			List<MethodWorkerAsync> list = workers.get(tag);
			if( list == null )
			{
				list = (List<MethodWorkerAsync>) Collections.synchronizedList(new ArrayList<MethodWorkerAsync>());
				workers.put(tag, list);
			}
			list.add(worker);
		}
		worker.execute(methods);
	}
	
	public static void cancel(String tag)
	{
		// A null tag becomes the empty key.
		if( tag == null )
			tag = "";
		
		List<MethodWorkerAsync> list = workers.get(tag);
		if( list != null )
		{
			
			if( list.size() > 0 )
			{
				Iterator<MethodWorkerAsync> i = list.iterator();
				
				while (i.hasNext()) 
				{
					MethodWorkerAsync aw = i.next();
					// Only workers that accept the cancel leave the list, but the whole tag entry
					// is dropped from the map afterwards.
					if( aw.cancel(true) )
						i.remove();
				}
			}
			
			workers.remove(tag);
		}
	}
	
	@Override
	protected WebMethod[] doInBackground(WebMethod... methods)
	{
		MethodWorker worker = new MethodWorker();
				
		for (WebMethod webMethod : methods)
		{
			// Methods after the first non-zero result code, or after a cancel, are skipped. The
			// full array is still returned to onPostExecute.
			if( isCancelled() )
				break;
			
			int code = worker.execute(webMethod, getAppContext().getSessionRenew());
			if( code != 0 )
				return methods;
		}
		return methods;
	}

	@Override
	protected	void onPostExecute(WebMethod[]	methods)
	{
		super.onPostExecute(methods);
		
		// A cancelled worker reports nothing to any callback.
		if( isCancelled() )
			return;
				
		for (WebMethod webMethod : methods)
		{
			// Unregistration happens inside the loop, so it runs only when at least one method was
			// passed. Later passes find the worker already removed.
			if( this.tag != null )
			{
				List<MethodWorkerAsync> list = workers.get(tag);
				if( list != null )
				{
					list.remove(this);
					if( list.isEmpty() )
					{
						workers.remove(tag);
					}
				}
			}
			if (webMethod.getCallback() != null)
			{
				if (webMethod.getCode() != 0)
					webMethod.getCallback().onError(webMethod.getCode());
				else
					webMethod.getCallback().onResponse();
			}
		}
	}

	private AppContext getAppContext()
	{
		return TeccatApp.getAppContext();
	}
	
}
