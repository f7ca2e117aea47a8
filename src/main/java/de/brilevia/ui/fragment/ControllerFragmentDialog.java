/*
 * Shows a subclass-built Controller inside an AlertDialog with a custom title bar that holds a
 * title text and a close button. onCreateDialog reads the title, builds the content through
 * onCreateViewInternal and installs a show listener; when the dialog appears, the window is
 * resized to the visible display frame minus fixed offsets, the controller is refreshed and
 * onDialogShow runs. Configuration changes trigger a delayed resize, and a host activity that
 * listens for dismissal is told of it.
 */
package de.brilevia.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Permissions;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

public abstract class ControllerFragmentDialog<T extends Controller> extends BaseFragmentDialog {
    protected T controller;
    
    /**
     * Read in onCreateDialog and written on save; setTitle changes only the shown text, not this
     * field.
     */
    String title;
    
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}
	
	/**
	 * Called from onCreateDialog rather than serving as onCreateView, so the content reaches the
	 * dialog through setView.
	 */
	View onCreateViewInternal(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.controller_fragment_dialog, container, false);
		
		controller = createController(getAppContext(), (ViewGroup)v.findViewById(R.id.controllerFragmentContent), savedInstanceState);
		// True only when the dialog is created without saved state.
		controller.isFirstShownHint = savedInstanceState == null;
		
		controller.setOnStartActivityForResult(new F.Action2<Intent, Integer>() {					
			@Override
			public void perform(Intent value1, Integer value2) {
				ControllerFragmentDialog.this.startActivityForResult(value1, value2);
			}
		});
		
		controller.setOnHideSoftKeyboard(new F.Function<Void, Boolean>() {

			@Override
			public Boolean perform(Void value) {
				return Utils.hideKeyboard(ControllerFragmentDialog.this);
			}
			
		});

		controller.setOnStartPermissionRequestFlow(new F.Function2<String[], Integer, Boolean>() {
			@Override
			public Boolean perform(String[] permissions, Integer requestCode) {
				return Permissions.startPermissionsFlow(getContext(), ControllerFragmentDialog.this, permissions, requestCode);
			}
		});

		return v;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (controller != null)
			controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Reads the title from the bundle F.defaultIfNull picks, under the key onSaveInstanceState
		// writes.
		this.title = F.defaultIfNull(savedInstanceState, getArguments()).getString("title");
		
		FragmentActivity activity = getActivity();
		LayoutInflater inflater = LayoutInflater.from(activity);

		View titleView = inflater.inflate(R.layout.controller_fragment_dialog_title, null);
		// The content view, and with it the controller, is created here, before the show listener
		// refreshes it.
		Dialog dialog = new AlertDialog.Builder(activity, R.style.DialogTeccat)
				.setCustomTitle(titleView)
				.setView(onCreateViewInternal(inflater, null, savedInstanceState))
				.create();

		dialog.setOnShowListener(onDialogShowListener);
		titleView.findViewById(R.id.close).setOnClickListener(onCloseClickListener);
		((TextView)titleView.findViewById(R.id.title)).setText(getTitle());

		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		FragmentActivity activity = getActivity();
		// Passes the dismissal on to a host that implements OnDismissListener.
		if (activity != null && activity instanceof DialogInterface.OnDismissListener)
			((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
	}
	
	protected String getTitle() {
		return this.title;
	}
	
	protected void setTitle(String title) {
		
		View titleView = null;
		// Looks up the title TextView in the live dialog window; before the dialog exists, nothing
		// changes.
		if (getDialog() != null && getDialog().getWindow() != null)
			titleView = getDialog().getWindow().findViewById(R.id.title);

		if (titleView != null)
			((TextView)titleView).setText(title);
	}
	
	DialogInterface.OnShowListener onDialogShowListener = new DialogInterface.OnShowListener()
	{
		@Override
		public void onShow( DialogInterface dialog )
		{
			// Sizing and refresh wait for the show event, when the dialog window exists.
			resize();
			controller.refresh();
			
			if (dialog != null && dialog instanceof Dialog)
				onDialogShow((Dialog) dialog);
		}
	};
	
	View.OnClickListener onCloseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			ControllerFragmentDialog.this.dismiss();
		}
	};
	
	void resize() {
		setSize(getDialog(), getContentSize(getActivity()));
	}

	void setSize(Dialog dialog, Rect r) {
		setSize(dialog, r.width(), r.height());
	}
	
	/**
	 * Copies the current window attributes first, so only width and height change; a null dialog
	 * is ignored.
	 */
	void setSize(Dialog dialog, int width, int height) {
		if (dialog == null) return;
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		if (dialog.getWindow() != null)
			layoutParams.copyFrom(dialog.getWindow().getAttributes());

		layoutParams.width = width;
		layoutParams.height = height;
		
		dialog.getWindow().setAttributes(layoutParams);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes 50 ms later through a Handler on the current thread, not at once.
		postResize(50);
	}

	void postResize(int delay) {
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				resize();
			}
		}, delay);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The title goes under the key onCreateDialog reads back, and controller data shares the
		// bundle.
		outState.putString("title", title);
		Controller.toBundle(controller, outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		Controller.destroy(controller);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (controller != null)
			controller.onActivityResult(requestCode, resultCode, data);
	}
	
	protected abstract T createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);
	
	protected Bundle getBundle(Bundle savedInstanceState) {
		return F.defaultIfNull(savedInstanceState, getArguments());
	}
	
	/**
	 * Starts from the window's visible display frame in pixels, moves the top down by 72 and the
	 * left edge right by 48, and leaves right and bottom as they are. A frame from 0,24 to
	 * 1080,1920 becomes top 96 and left 48, giving width 1032 and height 1824. With a null
	 * activity, the empty Rect gives 0 by 0.
	 */
	static Rect getContentSize(Activity activity) {
		Rect r = new Rect();
		if (activity != null) {
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		    int statusBarHeight = r.top;
		    
		    int defaultPopupOffset_top = 72;
		    r.top += defaultPopupOffset_top;
		    int defaultPopupOffset_horizontal = 48;
		    r.left += defaultPopupOffset_horizontal;
		}
		return r;
	}
	
	protected static FragmentManager getFragmentManager(Context context)
	{
		return context != null && context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
	}
	
	protected AndroidAware getAndroidAware()
	{
		// Always uses the child fragment manager; dismiss closes this dialog and reports true.
		return new AndroidAware()
		{
			@Override
			public boolean hideSoftKeyboard()
			{
				return Utils.hideKeyboard(ControllerFragmentDialog.this);
			}

			@Override
			public boolean dismiss()
			{
				ControllerFragmentDialog.this.dismiss();
				return true;
			}

			@Override
			public FragmentManager getFragmentManager()
			{
				return ControllerFragmentDialog.this.getChildFragmentManager();
			}
		};
	}

	/**
	 * Hook run on each show, after the resize and the refresh; empty here.
	 */
	protected void onDialogShow(Dialog dialog){

	}
}
