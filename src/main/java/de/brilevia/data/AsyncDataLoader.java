/*
 * Loads one value per key into a view. load shows a cached value at once. On a miss it first calls
 * prepareViewForAsync, then runs getValue through RunnableActions.BaseActionAsync; the callback
 * stores the result and calls display. Subclasses supply the three abstract methods, which are
 * package-private, so subclasses must be in this package.
 */
package de.brilevia.data;

import android.os.Handler;
import android.view.View;

import de.brilevia.core.F;
import de.brilevia.core.RunnableActions;

public abstract class AsyncDataLoader<TKey, TView extends View, TVal> {

	/**
	 * A null cache turns caching off, and every load then fetches.
	 */
	protected Cache<TKey, TVal> cache;
	
	public void load(final TKey key, final TView view){
		final TVal cached = cache != null ? cache.get(key): null;
		
		// A null result is stored but never counts as a hit, so such keys are fetched again on
		// each load.
		if(cached != null){
			display(cached, view);
			return;
		}
		
		prepareViewForAsync(key, view);
		
		new RunnableActions.BaseActionAsync<TKey,TVal>(){
			 @Override
             public TVal run(Handler inMessageHandler, TKey key){
                 return getValue(key);
             }
		}.run(key, new F.Action<F.AsyncResult<TVal>>(){
			 @Override
             public void perform(F.AsyncResult<TVal> data){
                 if(cache != null) cache.put(key, data.Data);
                 
                 display(data.Data, view);                                    
             }
		});
	}
	
	abstract TVal getValue(TKey key);
	
	abstract void prepareViewForAsync(TKey key, TView view);
	
	abstract void display(TVal data, TView view);
}
