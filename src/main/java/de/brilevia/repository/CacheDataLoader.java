/*
 * Puts two cache levels in front of an abstract download. The memory cache is checked on the
 * caller's thread before any background work; the file cache and the download run inside run. A
 * file hit is copied into memory, and a non-null download is written to both caches. A null
 * download is returned without caching. Either cache field may be null, in which case its helpers
 * skip it.
 */
package de.brilevia.repository;

import android.os.Handler;
import android.util.Log;

import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.data.cache.FileCache;
import de.brilevia.data.cache.MemoryCache;

public abstract class CacheDataLoader<TArgs, TData> extends AsyncDataLoader<TArgs, TData> {

	protected FileCache<TArgs, TData> fileCache;
	protected MemoryCache<TArgs, TData> memoryCache;

	

	/**
	 * Called only when the file cache misses; a null return is passed on uncached.
	 */
	protected abstract TData download(TArgs args) throws Exception;
	
	@Override
	protected TData run(Handler handler, TArgs input) throws Exception {
		
		TData result = getFromFileCache(input);
		
		if (result != null) {
			addToMemoryCache(input, result);
			
			log("from file cache("+fileCache.getClass().getSimpleName()+")");
			
			return result;
		}
		
		result = download(input);
		
		if (result != null) {
			addToFileCache(input, result);
			addToMemoryCache(input, result);
			
			log("from download");
		}
		
		return result;
	}

	@Override
	public void load(TArgs input,
			LoaderCallback<TData> loaderCallback,
			F.Action<TArgs> action) {

		// A memory hit calls the callback synchronously on the caller's thread. It cancels
		// a running load but does not call the action.
		TData data = getFromMemoryCache(input);

		if (data != null) {	
			cancel();
			log("from memory cache("+memoryCache.getClass().getSimpleName()+")");
			loaderCallback.perform(new F.AsyncResult<>(input, data));
			return;
		} else {
			// On a miss this goes through the parent's Action overload, which wraps the action and
			// runs run in the background.
			super.load(input, loaderCallback, action);
		}
	}
	
	
	
	@Override
	public F.ActionResult<TData> load(TArgs input) {
		// The synchronous path checks memory first. Unlike the parent, exceptions from run are
		// returned without being printed.
		TData data = getFromMemoryCache(input);

		if (data != null) {	
			log("from memory cache("+memoryCache.getClass().getSimpleName()+")");
			return new F.ActionResult<TData>(data);
		} else {
			try {
				TData result = run(null, input);
				
				return new F.ActionResult<TData>(result);
			} catch (Exception exc) {
				return new F.ActionResult<TData>(exc);
			}
		}
	}
	
	
	/**
	 * Passes false, so no interruption is requested. Because the parent's load calls cancel(),
	 * this also applies when a new asynchronous load replaces a running one.
	 */
	@Override
	public void cancel() {
		super.cancel(false);
	}

	TData getFromMemoryCache(TArgs input) {
		if (memoryCache != null) {
			return memoryCache.get(input);
		}
		
		return null;
	}

	void addToMemoryCache(TArgs input, TData result) {
		if (memoryCache != null)
			memoryCache.put(input, result);
	}

	void addToFileCache(TArgs input, TData result) {
		if (fileCache != null)
			fileCache.addToCache(input, result);
	}

	TData getFromFileCache(TArgs input) {
		if (fileCache != null)
			return fileCache.tryGetFromCache(input);

		return null;
	}
	
	/**
	 * Logs at error level, and only when DebugTimer.ENABLED is set.
	 */
	void log(String msg) {
		if (DebugTimer.ENABLED) {
			Log.e(getClass().getSimpleName(), msg);
		}
	}
}
