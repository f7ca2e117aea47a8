/*
 * Tracks an ordered list of catalog fragments, a parallel list of their argument Bundles, and the
 * selected tab index. toBundle writes each fragment's arguments into a nested Bundle stored under
 * "CatalogHolder", keyed "0", "1", and so on, together with "count" and "tabPosition". fromBundle
 * reads these back and rebuilds fragments from the class name stored under "fragmentClassKey".
 * Index-based removal assumes the two lists stay aligned. Both lists are synchronized wrappers,
 * and multi-step edits lock on the list itself.
 */
package de.brilevia.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import de.brilevia.core.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogHolder implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * This can be null: the copy constructor with fromSavedInstance true leaves it unset, and with
	 * false it leaves bundleHolder unset.
	 */
	private List<Fragment> fragmentList;
	
	private List<Bundle> bundleHolder;
	
	/**
	 * The index into fragmentList. It is never range-checked when set, so readers check it.
	 */
	private int tabPosition;
	
	public CatalogHolder(){	
		this.fragmentList = Collections.synchronizedList(new ArrayList<Fragment>());
		this.bundleHolder = Collections.synchronizedList(new ArrayList<Bundle>());
	}
	
	/**
	 * With fromSavedInstance true, each source fragment first writes its state into its arguments,
	 * then those Bundles are copied by reference; the fragments are rebuilt later by
	 * recreateFragmentsFromBundle. With false, only the fragment references are copied.
	 */
	public CatalogHolder(CatalogHolder holder, boolean fromSavedInstance){
		
		if(fromSavedInstance) {
			refreshSaveInstances(holder.fragmentList);
			bundleHolder = Collections.synchronizedList(new ArrayList<Bundle>(holder.bundleHolder));
		}
		else 
			this.fragmentList = Collections.synchronizedList(new ArrayList<Fragment>(holder.fragmentList));
		
		this.tabPosition = holder.tabPosition;
	}
	
	private void refreshSaveInstances(List<Fragment> fragmentList) {
		if(fragmentList != null && !fragmentList.isEmpty()) {
			for (Fragment fragment : fragmentList) {
				// Saving into the arguments Bundle means the Bundle kept in bundleHolder carries
				// the fragment's current state.
				fragment.onSaveInstanceState(fragment.getArguments());
			}
		}
	}

	public void addFragment(Fragment fragment){
		
		if(fragmentList != null)
			synchronized (fragmentList) {
				
				// Each list skips an entry it already holds, so adding the same fragment twice
				// leaves both lists unchanged.
				if(!fragmentList.contains(fragment))
					fragmentList.add(fragment);
			}
		
		if(bundleHolder != null){
			synchronized (bundleHolder) {
				
				if(!bundleHolder.contains(fragment.getArguments()))
					bundleHolder.add(fragment.getArguments());
			}
		}
	}
	
	public Fragment getFragment(int pos){
		
		// An out-of-range position gives null, but a null fragmentList is not guarded here.
		if(pos >= 0 && pos < fragmentList.size())
			return fragmentList.get(pos);
		
		return null;
	}
	
	public Fragment getCurrentFragment(){
		
		// A negative tabPosition passes this check, and getFragment then returns null.
		if(fragmentList != null && tabPosition < fragmentList.size()){
			return getFragment(tabPosition);
		}
		
		return null;
	}
	
	public Fragment getNextFragment(){
		try{
			// Returns null when the current tab is already the last one.
			if(fragmentList != null && fragmentList.size() > tabPosition + 1 && getFragment(tabPosition + 1) != null){
				return getFragment(tabPosition + 1);
			}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return null;
	}
	
	public int getFragmentSize(){
		return fragmentList.size();
	}
	
	public Fragment getLastFragment(){
		if(fragmentList != null){
			// An empty list makes size() - 1 equal -1, and get throws IndexOutOfBoundsException.
			return fragmentList.get(fragmentList.size() - 1);
		}
		
		return null;
	}
	
	public void removeFragment(Fragment fragment){
		if(fragmentList != null)
			synchronized (fragmentList) {
				fragmentList.remove(fragment);			
			}
		
		if(bundleHolder != null){
			synchronized (bundleHolder) {
				bundleHolder.remove(fragment.getArguments());
			}
		}
	}
	
	public void removeFragment(int position){
		if(fragmentList != null)
			synchronized (fragmentList) {
				// The int overload removes by index, unlike the other removeFragment, which
				// removes by equality. The bundle at the same index is removed next, assuming the
				// lists are aligned.
				fragmentList.remove(position);
			}
		
		if(bundleHolder != null){
			synchronized (bundleHolder) {
				bundleHolder.remove(position);
			}
		}
	}
	
	/**
	 * Only fragments are cleared and the Bundles remain, so recreateFragmentsFromBundle can
	 * rebuild the list afterwards.
	 */
	public void clearAllFragment(){
		if(fragmentList != null && !fragmentList.isEmpty())
			synchronized (fragmentList) {
				fragmentList.clear();
			}
	}
	
	public void removeFromPosToEnd(int pos){
		if(fragmentList != null) {
			synchronized (fragmentList) {				
				if(pos < fragmentList.size()){
					// Removing from the end keeps earlier indices stable and leaves entries 0 to
					// pos. For example, size 5 with pos 1 removes indices 4, 3 and 2, leaving two
					// entries.
					for (int i = fragmentList.size() - 1; i > pos; i--) {
						fragmentList.remove(i);
					}						
				}
			}
		}
		
		if(bundleHolder != null){
			synchronized (bundleHolder) {
				if(pos < bundleHolder.size()){
					for (int i = bundleHolder.size() - 1; i > pos; i--) {
						bundleHolder.remove(i);
					}						
				}
			}
		}
	}
	
	public int getTabPosition() {
		return tabPosition;
	}
	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}
	
	public void goToEnd(){
		// An empty list sets the index to -1.
		tabPosition = fragmentList.size() - 1;
	}

	public List<Fragment> getFragmentList() {
		// This returns the live synchronized list, so callers iterating it must synchronize on it.
		return fragmentList;
	}
	
	public List<Bundle> getBundleHolder(){
		return bundleHolder;
	}
	
	public void addBundleHolder(Bundle bundle){
		if(bundle != null && bundleHolder != null){
			synchronized (bundleHolder){
				bundleHolder.add(bundle);
			}
		}
	}
	
	/**
	 * Rebuilds fragments only when fragmentList is empty. A Bundle without a class name is
	 * skipped, each rebuilt fragment receives its stored Bundle as arguments, and the result is
	 * true if at least one fragment was created.
	 */
	public boolean recreateFragmentsFromBundle(Context context){
		if(bundleHolder != null && !bundleHolder.isEmpty()){
			boolean created = false;
			
			if(fragmentList == null) fragmentList = Collections.synchronizedList(new ArrayList<Fragment>());
		
			
			if(fragmentList.isEmpty()){
				for (Bundle bundle : bundleHolder) {
					String fragmentName = bundle.getString("fragmentClassKey", null);
					
					if(!TextUtils.isEmpty(fragmentName)){
					
						Fragment newFragment = Fragment.instantiate(context, fragmentName, bundle);
						
						if(!fragmentList.contains(newFragment))
							fragmentList.add(newFragment);
	
						created = true;
					}
				}
			}
			return created;
		}
		return false;
	}
	
	@Override
	public CatalogHolder clone(){
		
		try {
			// super.clone is shallow, so both lists are replaced with new synchronized copies. The
			// clone shares the Fragment and Bundle objects but not the lists, and a null list
			// becomes empty.
			CatalogHolder holder = (CatalogHolder)super.clone();
			holder.fragmentList = Collections.synchronizedList(new ArrayList<Fragment>(F.defaultIfNull(fragmentList, new ArrayList<Fragment>())));
			holder.bundleHolder = Collections.synchronizedList(new ArrayList<Bundle>(F.defaultIfNull(bundleHolder, new ArrayList<Bundle>())));
			holder.tabPosition = tabPosition;
			
			return holder;
			
		} catch (CloneNotSupportedException e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	public static CatalogHolder fromBundle(Bundle source, Context context){
		
		if(source != null && context != null){
			
			Bundle holderBundle = source.getBundle("CatalogHolder");
			
			if(holderBundle != null){
				// A missing "count" reads as 0, so nothing is restored and the method returns
				// null.
				int count = holderBundle.getInt("count");
				
				if(count > 0){
					CatalogHolder holder = new CatalogHolder();
					
					for (int i = 0; i < count; i++) {
						holder.bundleHolder.add(holderBundle.getBundle(String.valueOf(i)));
					}
					
					holder.tabPosition = holderBundle.getInt("tabPosition");			
					
					// The holder is returned even when no fragment could be recreated.
					holder.recreateFragmentsFromBundle(context);
					
					return holder;
				}
			}
		}
		return null;
	}
	
	public static void toBundle(Bundle source, CatalogHolder holder){
		
		if(source != null && holder != null){
			
				// The count comes from fragmentList, not bundleHolder, so only live fragments are
				// saved.
				final int count = F.count(holder.fragmentList);
				
				if(count > 0){
					
					Bundle holderBundle = new Bundle();			
					holderBundle.putInt("count", count);
					
					for (int i = 0; i < count; i++) {
						Fragment fragment = holder.fragmentList.get(i);
						fragment.onSaveInstanceState(fragment.getArguments());
						
						// A copy of the arguments is stored, so later edits to a fragment's
						// arguments don't change the saved entry.
						holderBundle.putBundle(String.valueOf(i), new Bundle(fragment.getArguments()));
					}
					
					holderBundle.putInt("tabPosition", holder.tabPosition);
					
					source.putBundle("CatalogHolder", holderBundle);
				}
			
		}
	}
}
