/*
 * Hosts a subclass-built Controller inside a framework PreferenceFragment, using the same
 * controller_fragment layout and container as the support-library version. onCreateView creates
 * the controller and wires only activity starts and keyboard hiding back to this fragment. After
 * that, activity and permission results, menu events, state saving and view teardown are forwarded
 * to it.
 */
package de.brilevia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

@SuppressWarnings("deprecation")
public abstract class ControllerPreferenceFragment<T extends Controller> extends PreferenceFragment {
	protected T controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		// The fragment and its controller are rebuilt on a configuration change instead of being
		// kept.
		setRetainInstance(false);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.controller_fragment, container, false);
		
		controller = createController(getAppContext(), (ViewGroup)v.findViewById(R.id.controllerFragmentContent), savedInstanceState);
		// True only when the view is created without saved state.
		controller.isFirstShownHint = savedInstanceState == null;
		
		controller.setOnStartActivityForResult(new F.Action2<Intent, Integer>() {					
			@Override
			public void perform(Intent value1, Integer value2) {
				ControllerPreferenceFragment.this.startActivityForResult(value1, value2);
			}
		});		
		
		controller.setOnHideSoftKeyboard(new F.Function<Void, Boolean>() {
			@Override
			public Boolean perform(Void value) {
				return Utils.hideKeyboard(ControllerPreferenceFragment.this);
			}
		});
		
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Null until onCreateView has created the controller.
		if (controller != null)
			controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (controller != null)
			controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Controller data goes into the bundle before the framework adds its own state.
		Controller.toBundle(controller, outState);		
		Controller.saveInstanceState(controller, outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The field keeps its reference after Controller.destroy.
		Controller.destroy(controller);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		if (controller != null)
			controller.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		if (controller != null)
			controller.onPrepareOptionsMenu(menu);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A controller that consumes the item ends dispatch; otherwise the framework handles it.
		if ( controller != null && controller.onOptionsItemSelected(item) )
			return true;
		
		return super.onOptionsItemSelected(item);
	}
	
	protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);
	
	protected Bundle getBundle(Bundle savedInstanceState) {
		// Returns the bundle F.defaultIfNull picks from the saved state and the arguments.
		return F.defaultIfNull(savedInstanceState, getArguments());
	}
	
	protected static FragmentManager getFragmentManager(Context context)
	{
		// Null for a null context or one that is not a FragmentActivity; otherwise that activity's
		// support manager.
		return context != null && context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
	}

	/**
	 * Needed here because this class does not extend BaseFragment, which has the same accessor.
	 */
	protected AppContext getAppContext(){
		return TeccatApp.getAppContext();
	}
}
