/*
 * Hosts a Controller that a subclass builds in createController, placed in the
 * controllerFragmentContent container of the controller_fragment layout. onCreateView creates the
 * controller and wires its callbacks back to this fragment for starting activities, setting the
 * title, hiding the keyboard and requesting permissions; onViewCreated then refreshes it. After
 * that, activity results, permission results, menu events, state saving and view teardown are
 * forwarded to it.
 */
package de.brilevia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Permissions;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.FragmentController;
import de.brilevia.ui.view.generic.SimpleAndroidAware;
import de.brilevia.util.Utils;

public abstract class ControllerFragment<T extends Controller> extends BaseFragment {
	protected T controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		// Undoes the base class's retained instance, so the fragment and its controller are
		// rebuilt on a configuration change.
		setRetainInstance(false);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.controller_fragment, container, false);
		
		controller = createController(getAppContext(), (ViewGroup)v.findViewById(R.id.controllerFragmentContent), savedInstanceState);
		// True only on a fresh creation without saved state.
		controller.isFirstShownHint = savedInstanceState == null;

		controller.setOnStartActivityForResult(new F.Action2<Intent, Integer>() {
			
			@Override
			public void perform(Intent value1, Integer value2) {
				ControllerFragment.this.startActivityForResult(value1, value2);
			}
		});
		
		// Only a FragmentController can set the title; it goes through setTitle, which also
		// updates the arguments and the CatalogActivity indicator titles.
		if (controller instanceof FragmentController){
			FragmentController fc = (FragmentController)controller;
			fc.setOnSetTitle(new F.Action<String>() {
				@Override
				public void perform(String value) {
					ControllerFragment.this.setTitle(value);
				}
			});
		}
		
		controller.setOnHideSoftKeyboard(new F.Function<Void, Boolean>() {

			@Override
			public Boolean perform(Void value) {
				return Utils.hideKeyboard(ControllerFragment.this);
			}
			
		});

		controller.setOnStartPermissionRequestFlow(new F.Function2<String[], Integer, Boolean>() {
			@Override
			public Boolean perform(String[] permissions, Integer requestCode) {
				return Permissions.startPermissionsFlow(getContext(),ControllerFragment.this, permissions, requestCode);
			}
		});

		return v;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on onCreateView having already set the controller.
		controller.refresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Guards against results arriving before onCreateView has created the controller.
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
		// Controller data goes into the same bundle that the base class then fills with its own
		// keys.
		Controller.toBundle(controller, outState);
		Controller.saveInstanceState(controller, outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The controller is handed to Controller.destroy, but the field keeps its reference.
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
		// A controller that handles the item stops further dispatch; otherwise the default
		// handling runs.
		if ( controller != null && controller.onOptionsItemSelected(item) )
			return true;
		
		return super.onOptionsItemSelected(item);
	}
	
	protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);
	
	@Override
	protected void showAdapter() {
		//nothing
		
	}
	
	@Override
	public void startWorkers() {
		//nothing
	}
	
	protected Bundle getBundle(Bundle savedInstanceState) {
		// Gives the bundle F.defaultIfNull picks from the saved state and the arguments.
		return F.defaultIfNull(savedInstanceState, getArguments());
	}
	
	/**
	 *	Tries AppCompatActivity#supportInvalidateOptionsMenu, and if we are not using
	 *	the support library, it tries Activity#invalidateOptionsMenu.
	 */
	protected void invalidateOptionsMenu() {

		// AppCompatActivity is tested first because it is also an Activity; any other context
		// leaves the menu as is.
		Context context = getContext();
		if (context instanceof AppCompatActivity) {
			((AppCompatActivity) context).supportInvalidateOptionsMenu();
		} else if (context instanceof Activity) {
			((Activity) context).invalidateOptionsMenu();
		}
	}
	
	protected static FragmentManager getFragmentManager(Context context)
	{
		// Null for a null context or any context that is not a FragmentActivity.
		return context != null && context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
	}
	
	protected AndroidAware getAndroidAware()
	{
		return new SimpleAndroidAware()
		{
			@Override
			public boolean hideSoftKeyboard()
			{
				return Utils.hideKeyboard(ControllerFragment.this);
			}

			@Override
			public FragmentManager getFragmentManager()
			{
				// Falls back to this fragment's child manager when the default implementation
				// returns none.
				FragmentManager m = super.getFragmentManager();
				return m == null ? ControllerFragment.this.getChildFragmentManager() : m;
			}
		};
	}
}
