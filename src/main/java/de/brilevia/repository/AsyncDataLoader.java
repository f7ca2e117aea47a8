/*
 * Runs a subclass's run step either as a background action that reports to a LoaderCallback, or
 * inline through load(input), which wraps the value or the exception in an ActionResult. Every
 * asynchronous overload ends in the Function variant. That variant first cancels the action held
 * in the async field, so only the most recently started action is kept.
 */
package de.brilevia.repository;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.core.RunnableActions;

public abstract class AsyncDataLoader<TArgs, TData> implements IDataLoader<TArgs, TData> {
	
	RunnableActions.BaseActionAsync<TArgs, TData> async;
	
	
	@Override
	public void load(TArgs input, LoaderCallback<TData> callback) {
		load(input, callback, (F.Action<TArgs>)null);
	}
	
	@Override
	public void load(TArgs input, LoaderCallback<TData> callback, final F.Action<TArgs> onAsyncStart) {
		
		// Wraps the optional action so that it always answers true; a null action therefore never
		// vetoes the load.
		load(input, callback, new F.Function<TArgs, Boolean>() {

			@Override
			public Boolean perform(TArgs arg) {
				if (onAsyncStart != null) {
					onAsyncStart.perform(arg);
				}
				
				return true;
			}
		});
	}
	
	@Override
	public void load(TArgs input,
			LoaderCallback<TData> callback,
			F.Function<TArgs, Boolean> onAsyncStart) {
		// The earlier action is cancelled, with interruption, before the veto check, so even a
		// vetoed call stops the previous load.
		cancel();

		if (onAsyncStart != null) {
			// A null answer from onAsyncStart counts as false and aborts the load.
			boolean proceed = F.defaultIfNull(onAsyncStart.perform(input), false).booleanValue();
			
			if (!proceed) {
				return;
			}
		}
		
		async = new RunnableActions.BaseActionAsync<TArgs, TData>() {

			@Override
			public TData run(Handler handler, TArgs input) throws Exception {
				return AsyncDataLoader.this.run(handler, input);
			}
		};
			
		async.run(input, callback);
	}
	
	@Override
	public void load(DataLoaderCallDescriptor<TArgs, TData> para) {
		if (para != null) {
			load(para.Input, para.Callback, para.OnAsyncStart);
		}
	}
	
	@Override
	public void cancel() {
		cancel(true);
	}

	void cancel(boolean tryInterrupt) {
		if (async != null) {
			async.cancel(tryInterrupt);
		}
	}
	
	@Override
	public F.ActionResult<TData> load(TArgs input) {
		try {
			// Runs on the caller's thread with a null Handler. Exceptions are printed and returned
			// inside the result instead of being thrown.
			return new F.ActionResult<TData>(run(null, input));
		} catch (Exception exc) {
			exc.printStackTrace();
			return new F.ActionResult<TData>(exc);
		}
	}
	
	protected abstract TData run(Handler handler, TArgs input) throws Exception;
	
	protected AppContext getAppContext() {
		return TeccatApp.getAppContext();
	}
	
}
