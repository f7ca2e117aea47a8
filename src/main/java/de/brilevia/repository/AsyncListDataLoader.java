/*
 * Adds list loading to the single-item loader, so a subclass implements only the list run. The
 * single-item run wraps its argument in a one-element list and returns the first result, or null.
 * List loads use their own async field, which hides the inherited one, so cancel(boolean) stops
 * both the single and the list actions.
 */
package de.brilevia.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.core.RunnableActions;

import java.util.Arrays;
import java.util.List;

public abstract class AsyncListDataLoader<TArgs, TData> extends AsyncDataLoader<TArgs, TData> implements
		IListDataLoader<TArgs, TData> {

	@Override
	protected TData run(Handler handler, TArgs args) throws Exception {
		// For example, args x becomes [x], and a null or empty result list yields null.
		List<TData> res = run(handler, Arrays.asList(args));
		
		if (!F.isNullOrEmpty(res))
			return res.get(0);
		
		return null;
	}
	
	RunnableActions.BaseActionAsync<List<TArgs>, List<TData>> async;
	protected abstract List<TData> run(Handler handler, List<TArgs> input);
		
	@Override
	public void load(List<TArgs> input, final LoaderCallback<List<TData>> callback) {
		load(input, callback, (F.Function<List<TArgs>, Boolean>)null);
	}
	
	@Override
	public void load(List<TArgs> input, 
			final LoaderCallback<List<TData>> callback, 
			F.Function<List<TArgs>, Boolean> onAsyncStart) {
		// cancel() dispatches to the override below, which stops both actions before the new one
		// starts.
		cancel();
		
		if (onAsyncStart != null) {
			boolean proceed = F.defaultIfNull(onAsyncStart.perform(input), false).booleanValue();
			
			if (!proceed) {
				return;
			}
		}
		
		async = new RunnableActions.BaseActionAsync<List<TArgs>, List<TData>>() {

			@Override
			public List<TData> run(Handler h, List<TArgs> input) throws Exception {
				return AsyncListDataLoader.this.run(h, input);
			}
		};
		
		async.run(input, callback);
	}
	
	@Override
	public F.ActionResult<List<TData>> load(List<TArgs> input) {
		try {
			return new F.ActionResult<List<TData>>(run(null, input));
		} catch (Exception exc) {
			exc.printStackTrace();
			return new F.ActionResult<List<TData>>(exc);
		}
	}
	
	@Override
	protected void cancel(boolean tryInterrupt) {
		super.cancel(tryInterrupt);
		if (async != null) {
			async.cancel(tryInterrupt);
		}
	}
}
