/*
 * Base for the app's support-library fragments: it keeps a title, a has-extra flag and a fragment
 * class name across recreation, inflates the shared main menu and offers static helpers. onCreate
 * reads these values through loadBundle, and onSaveInstanceState writes them back under the same
 * keys, so the two must stay in step. The startNewFragment overloads build a fragment from a class
 * name stored in a bundle and hand it to a CatalogActivity host.
 */
package de.brilevia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.custom.gridview.StickyGridHeadersBaseAdapterWrapper;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.util.Utils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
	/**
	 * Saved with the state and compared in onCreate to tell whether that state came from this very
	 * object.
	 */
	private static final String CURRENT_FRAGMENT_HASHCODE_KEY = "CURRENT_FRAGMENT_HASHCODE_KEY";
	private static final String HAS_EXTRA_KEY = "HAS_EXTRA_KEY";
	
	protected String fragmentClassName;
	
	protected String title = null;
	
	private boolean hasExtra = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the instance across configuration changes; the controller subclasses switch this
		// off again.
		setRetainInstance(true);
		
		setHasOptionsMenu(true);
		
		// Loads from whichever bundle F.defaultIfNull yields for the saved state and the
		// arguments.
		loadBundle(F.defaultIfNull(savedInstanceState, getArguments()));
		if (getArguments() != null) {
			Bundle args = getArguments();
			
			// Saved state is merged into the arguments only when its stored hash code equals this
			// object's hashCode(), as when a retained instance saves and is created again; state
			// saved by another instance is left out.
			if (savedInstanceState != null &&
				savedInstanceState.getInt(CURRENT_FRAGMENT_HASHCODE_KEY, 0) == hashCode())
				args.putAll(savedInstanceState);

			
			savedInstanceState = args;
		}
		
		//ako je nov bundle postavi na false
		if (savedInstanceState == null)
			hasExtra = false;
		
	}	
	
	/**
	 * Title and class name are copied only when present, so a bundle without them keeps the
	 * current values; the has-extra flag defaults to true when its key is missing, so plain
	 * arguments give true.
	 */
	public void loadBundle(Bundle savedInstanceState){
		if (savedInstanceState == null) return;
		
		if(savedInstanceState.getString("title") != null)
			title = savedInstanceState.getString("title");

		hasExtra = savedInstanceState.getBoolean(HAS_EXTRA_KEY, true);
		
		if (savedInstanceState.getString("fragmentClassKey") != null)
			this.fragmentClassName = savedInstanceState.getString("fragmentClassKey");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("title", this.title);
		outState.putBoolean(HAS_EXTRA_KEY, hasExtra);
		outState.putString("fragmentClassKey", fragmentClassName);
		// The hash code lets onCreate recognize state saved by this same object.
		outState.putInt(CURRENT_FRAGMENT_HASHCODE_KEY, hashCode());
		super.onSaveInstanceState(outState);
	}
	

	protected abstract void showAdapter();
	
	/**
	 * Starts workers for fragments
	 */
	public abstract void startWorkers();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}
	
	public boolean fragmentHasExtra() {
		return hasExtra;
	}
	
	public void setFragmentHasExtra(boolean hasExtra) {
		this.hasExtra = hasExtra;
	}
	
	public void onPagerShow(){
		
	}
	
	public void onPagerHide(){
		
	}
	
	public String getTitle(){
		return this.title;
	}
	
	/**
	 * Writes the title into the arguments as well, so a fragment rebuilt from them shows the new
	 * title, then asks a CatalogActivity host to refresh its indicator titles.
	 */
	public void setTitle(String title){
		Bundle args = getArguments();
		if (args != null)
			args.putString("title", title);
		
		this.title = title;
		
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof CatalogActivity)
			((CatalogActivity)activity).refreshIndicatorTitles();
	}


	/**
	 * Rebuilds the host's menu now and once more 200 ms later; each call is skipped when the
	 * fragment has no activity, and a host that is not a BaseActivity makes the cast throw.
	 */
	protected void recreateMenu(){
		if (getActivity() == null)
			return;
		((BaseActivity)getActivity()).recreateMenu();
		
		// recreate the menu once more after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null)
					((BaseActivity)getActivity()).recreateMenu();
			}
		},200);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// clear the child fragment manager via reflection
	    try {
	        // Clears the framework's private child fragment manager field after detaching; any
	        // failure of the lookup or assignment is caught and ignored.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	
	    } catch (Exception e) {
	    	e.getStackTrace();
	    }
	}
	
	
	public static void loadingProgressVisibility(View view, boolean visible) {
		loadingProgressVisibility(view, R.id.progressbar, visible);
	}
	
	/**
	 * A null view or a missing child view does nothing.
	 */
	public static void loadingProgressVisibility(View view, int progressBarId, boolean visible) {
		if (view == null) return;
		
		View progressLayout =  Utils.ViewHolder.get(view, progressBarId);
		if (progressLayout != null)
			progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns early on a null list or below Honeycomb. Forces single choice mode so checking one
	 * item unchecks the others, and defers the work with post; the position is translated through
	 * getOriginalPosition when the adapter is a StickyGridHeadersBaseAdapterWrapper. With selected
	 * false the item is only unchecked, without scrolling.
	 */
	@SuppressLint("NewApi")
	public static void setSelection(final AbsListView absList, final int position, final boolean selected){
		if (absList == null || !Utils.isHoneycombAndUp())
			return;
		
		if (absList.getChoiceMode() != AbsListView.CHOICE_MODE_SINGLE)
			absList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		absList.clearFocus();
		absList.post(new Runnable() {
			
			@Override
			public void run() {
				final ListAdapter adapter = (ListAdapter) absList.getAdapter();
				int adapterPosition = position;
				if (adapter != null && adapter instanceof StickyGridHeadersBaseAdapterWrapper)
					adapterPosition = ((StickyGridHeadersBaseAdapterWrapper)adapter).getOriginalPosition(position);

				if (selected) absList.setSelection(adapterPosition);
			    absList.setItemChecked(adapterPosition, selected);
			}
		});
	}
	
	/**
	 * Records the class name under fragmentClassKey, the key the Bundle overload instantiates
	 * from.
	 */
	public static <T extends Fragment> boolean startNewFragment(Context context, Bundle extras, Class<T> classType) {
		extras.putString("fragmentClassKey", classType.getName());
		return startNewFragment(context, extras);
	}

	/**
	 * Returns false for null extras; if instantiation throws, the stack trace is printed and
	 * fragment stays null.
	 */
	public static boolean startNewFragment(Context context, Bundle extras) {
		if (extras == null) return false;
		
		Fragment fragment = null;
		try{
			fragment = Fragment.instantiate(context, extras.getString("fragmentClassKey"));
			fragment.setArguments(extras);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return startNewFragment(context, fragment);
	}
	
	/**
	 * Returns true only when the context is a CatalogActivity.
	 */
	public static boolean startNewFragment(Context context, Fragment fragment) {
		if (context == null || ! (context instanceof CatalogActivity) ) return false;
		
		((CatalogActivity) context).addFragment(fragment);
		return true;
	}
	
	/**
	 * The arguments are set before the host check, so the fragment keeps them even when false is
	 * returned.
	 */
	public static boolean startNewFragment(Context context, Fragment fragment, Bundle extras) {
		if (context == null) return false;
		
		fragment.setArguments(extras);
		
		if (context instanceof CatalogActivity) {
			((CatalogActivity) context).addFragment(fragment);
			return true;
		}
		else 
			return false;
	}
	
	protected AppContext getAppContext(){
		return TeccatApp.getAppContext();
	}
	

}
