/*
 * Attaches a loading/message UI to a view container and lets later code find it again. Each
 * instance is stored in the container's tag under R.id.dataLoader, so the static helpers look it
 * up there, and a new instance first cancels the one it replaces. Content goes into the child with
 * id viewDataLoaderContainer, and an optional overlay blocks touches while something is shown;
 * hideView hides both. wrapContainer builds the wrapper layout that supplies these ids. The static
 * showLoading and showMessage helpers create a loader with no data loader and drive the states
 * inherited from UIDataLoader.
 */
package de.brilevia.data.loader;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

public class ViewDataLoader<TArgs, TData> extends UIDataLoader<TArgs, TData>
{
	ViewGroup container;
	View overlay;
	
	/**
	 * The flags are assigned after the chained constructor has run, so they replace whatever
	 * values it left.
	 */
	public ViewDataLoader(AppContext appContext, ViewGroup viewContainer, de.brilevia.repository.IDataLoader<TArgs, TData> loader, boolean allowCancel, boolean allowRetry)
	{
		this (appContext, viewContainer, loader);
		
		this.allowCancel = allowCancel;
		this.allowRetry = allowRetry;
	}
	
	public ViewDataLoader(AppContext appContext, ViewGroup viewContainer, de.brilevia.repository.IDataLoader<TArgs, TData> loader)
	{
		this(appContext, viewContainer, loader, true);
	}
	
	public ViewDataLoader(AppContext appContext, ViewGroup viewContainer, de.brilevia.repository.IDataLoader<TArgs, TData> loader, boolean hasOverlay)
	{
		super(appContext, LayoutInflater.from(viewContainer.getContext()), loader);
		
		//cancel previous
		cancel(viewContainer);
		
		// This runs only after the previous loader was cancelled; if the tag were set first,
		// cancel(viewContainer) would find and cancel this new instance.
		viewContainer.setTag(R.id.dataLoader, this);
		
		// The id comes from the wrapper layout that wrapContainer inserts, so the container must
		// already hold that layout.
		container = (ViewGroup) Utils.ViewHolder.get(viewContainer, R.id.viewDataLoaderContainer);
		
		if (hasOverlay)
		{	
			overlay = Utils.ViewHolder.get(viewContainer, R.id.viewDataLoaderOverlay);
			overlay.setOnTouchListener(new View.OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Every touch is consumed, so views under the overlay receive none while it is
					// visible.
					return true;
				}
			});
		}
	}
	
	
	
	@Override
	public void showView(View content)
	{
		// Only one content view is shown at a time, so the previous one is removed first.
		container.removeAllViews();	
		container.addView(content);
		F.setViewVisibility(container, View.VISIBLE);
		container.setOnKeyListener(viewBackPressListener);
		F.setViewVisibility(overlay, View.VISIBLE);
	}
	
	View.OnKeyListener viewBackPressListener = new View.OnKeyListener()
	{
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
				cancelLoader();
			// Returns true for every key, so all key events are consumed while the listener is
			// set; the back key cancels on both its down and up events.
			return true;
		}
	};

	@Override
	void hideView()
	{
		F.setViewVisibility(container, View.GONE);
		F.setViewVisibility(overlay, View.GONE);
		// Removing the listener lets keys reach the container normally again once it is hidden.
		container.setOnKeyListener(null);
	}
	
	@Override
	ViewGroup getContainer()
	{
		return container;
	}
		
	public static void cancel(ViewGroup viewContainer)
	{
		// The tag is left in place, so later lookups still find the cancelled loader.
		ViewDataLoader loader = (ViewDataLoader) viewContainer.getTag(R.id.dataLoader);
		if (loader != null)
		{
			loader.hideView();
			loader.cancel();
		}
	}
	
	public static View wrapContainer(int resId, ViewGroup container)
	{
		return wrapContainer(resId, container,null);
	}
	
	public static View wrapContainer(int resId, ViewGroup container, AppContext appContext)
	{
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		// The layout is inflated without attaching, which gives it no parent so it can be added to
		// the wrapper. The method returns this inner view, not the wrapper.
		View v = inflater.inflate(resId, container,false);
		
		container.addView( wrapContainer((ViewGroup) v)); 
		
		if (appContext != null)
			new ViewDataLoader(appContext, container, null);
		
		Utils.ViewHolder.get(container, R.id.viewDataLoaderContainer);
		Utils.ViewHolder.get(container, R.id.viewDataLoaderOverlay);
		
		return v;
	}
		
	public static ViewGroup wrapContainer(ViewGroup viewContainer)
	{
		// The parent is used only for layout params during inflation. viewContainer itself must
		// have no parent yet, because addView throws when a view already has one.
		ViewGroup parent = viewContainer.getParent() != null && viewContainer.getParent() instanceof ViewGroup
				? (ViewGroup) viewContainer.getParent()
				: null;
		
		ViewGroup wrapper = (ViewGroup) LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.view_data_loader_wrapper, parent,false);
		wrapper.addView(viewContainer,0);		
		return wrapper;
	}
	
	public static void showLoading(View viewContainer)
	{
		ViewDataLoader loader = (ViewDataLoader) viewContainer.getTag(R.id.dataLoader);
		if (loader != null)
		{
			// Both flags are cleared before showUILoading.
			loader.allowCancel = false;
			loader.allowRetry=  false;
			loader.showUILoading();
		}
	}
	
	public static void hideLoading(View viewContainer)
	{
		ViewDataLoader loader = (ViewDataLoader) viewContainer.getTag(R.id.dataLoader);
		if (loader != null)
			loader.hideView();		
	}
	
	public static void showMessage(View viewContainer, String message)
	{
		ViewDataLoader loader = (ViewDataLoader) viewContainer.getTag(R.id.dataLoader);
		if (loader != null)
		{
			loader.allowRetry=  false;
			loader.showSuccess(message);
		}
	}
	
	public static void showMessage(AppContext appContext, ViewGroup container, String message)
	{
		// Any existing loader is replaced by a fresh one before the message is shown.
		cancel(container);
		new ViewDataLoader(appContext, container, null);
		showMessage(container, message);
	}
	
	public static void showLoading(AppContext appContext, ViewGroup container, int delay)
	{
		cancel(container);
		new ViewDataLoader(appContext, container, null);
		showLoading(container);
		
		// new Handler() binds to the calling thread's Looper, so this method must run on a Looper
		// thread. With a delay of 500 the loading view hides after 500 ms, and clearing the tag
		// means later static calls find no loader.
		new Handler().postDelayed(new F.RunnableParam<View>(container)
		{
			
			@Override
			protected void run(View param)
			{
				ViewDataLoader.hideLoading(param);
				param.setTag(R.id.dataLoader, null);
			}
		}, delay);
	}
}
