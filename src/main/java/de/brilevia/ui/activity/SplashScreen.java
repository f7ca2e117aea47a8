/*
 * Start screen that runs the startup operations, shows progress text and a cancel/retry button,
 * and then finishes into the home screen or an external links screen. Startup begins in onStart
 * and is cancelled in onStop, and start() cancels any running instance first, so at most one runs.
 * The image, button, text and progress bar are revealed by setVisibility. That happens immediately
 * when a new activity is to be launched, when the startup requests it, or after a two-second
 * delay. On success, any pending external call is processed before the home screen is chosen.
 */
package de.brilevia.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.app.startup.IStartupOperations;
import de.brilevia.app.startup.TecCatStartupOperations;
import de.brilevia.core.F;
import de.brilevia.modules.externalLinks.ui.ExternalLinksScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.util.Utils;

public class SplashScreen extends DrawerLayoutActivity {

	/**
	 * Milliseconds after each start before the splash UI is revealed, whatever the state of
	 * startup.
	 */
	static final int VISIBILITY_DELAY = 2000;
	IStartupOperations startup;
	
	/**
	 * Set once the UI has been revealed; it guards setVisibility and the image reload on rotation.
	 */
	boolean visible = false;

	public static final String START_NEW_ACTIVITY_KEY  = "START_NEW_ACTIVITY";
    boolean startNewActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_screen);

        // Example: with no current activity, or with the extra absent or true, this is true. It is
        // false only when the extra is explicitly false and another activity is current; the UI
        // then waits for the delay, and home is not started on success.
        startNewActivity = (TeccatApp.getCurrentActivity() == null || getIntent().getBooleanExtra(START_NEW_ACTIVITY_KEY, true));
        if(startNewActivity)
            setVisibility();

		findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles: while startup runs it cancels and offers a retry, otherwise
				// it starts again.
				if(startup != null){
					cancel();
					((TextView)findViewById(R.id.action)).setText(R.string.textRetry);
				}else{
					start();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		cancel();
	}

	void cancel(){
		((TextView)findViewById(R.id.text)).setText("");
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		if(startup != null){
			startup.cancel();
			startup = null;
		}
	}

	void start(){
		// Clearing any previous run first means a repeated start never leaves two startups
		// running.
		cancel();

        if(visible) {
            findViewById(R.id.action).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        ((TextView)findViewById(R.id.action)).setText(R.string.textCancel);

		// Through this callback the startup can reveal the UI early, with the spinner hidden
		// first.
		startup = new TecCatStartupOperations(this, new  Utils.Action0() {
			@Override
			public void perform() {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				setVisibility();
			}
		});
		startup.start(
				new Utils.Action<Exception>(){
					@Override
                    public void perform(Exception exception) {
						((TextView) findViewById(R.id.text)).setText("");

						if (exception != null)
                            getAppContext().onException(exception, SplashScreen.this);
                        else {
                            // The pending external call is processed first. The home screen opens
                            // only when that call reports false and this splash was meant to start
                            // a new activity. Either way the splash finishes without a transition
                            // animation.
                            if (!ExternalCallHandlerActivity.handleExternalCall(SplashScreen.this, getAppContext()))
                                if (startNewActivity)
                                    startAppHome();

                            overridePendingTransition(0, 0);
                            finish();
                        }
					}
				},
				new Utils.Action<String>(){
					@Override
                    public void perform(String arg) {
						((TextView)findViewById(R.id.text)).setText(arg);
					}
				});


		// The delayed reveal is posted on every start and is not removed by cancel. Repeated calls
		// are harmless because setVisibility returns early once the UI is visible.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility();
			}
		}, VISIBILITY_DELAY);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (visible)
			setImage(newConfig);
	}

	void setVisibility(){
		// The spinner is hidden whenever the startup reports uiState, even after the UI is already
		// visible.
		if(startup != null && startup.uiState())
			findViewById(R.id.progressBar).setVisibility(View.GONE);

		if (visible)
			return;

		setImage(getResources().getConfiguration());

		findViewById(R.id.action).setVisibility(View.VISIBLE);
		findViewById(R.id.text).setVisibility(View.VISIBLE);
		if(startup == null || !startup.uiState())
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

		visible = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so that no options menu opens over the splash.
		if (keyCode == KeyEvent.KEYCODE_MENU) return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back is swallowed, so the splash leaves only through finish after a successful startup.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	/**
	 * Picks the splash drawable for the current orientation and shows it.
	 */
	void setImage(Configuration config){
		int resourceId = 0;
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
			resourceId = R.drawable.splash_screen_portrait;
		else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			resourceId = R.drawable.splash_screen_landscape;

		ImageView imageView = (ImageView)findViewById(R.id.image);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Marking the source as high density makes decoding scale the image from that density to
		// the screen's.
		options.inDensity = DisplayMetrics.DENSITY_HIGH;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Chooses the target: the external links screen with AUTO_SELECT_INDEX when an auto-select
	 * index exists, otherwise the app's start intent. A basket request overrides both. Without the
	 * drawer, the class is replaced by AppHome with CLEAR_TOP, and the index travels as
	 * OPEN_LINK_ITEM instead.
	 */
	void startAppHome() {
        Intent intent = new Intent();

        Integer autoSelectLinkIndex = getAutoSelectLinkIndex();
        if (autoSelectLinkIndex != null) {
            intent.putExtra("AUTO_SELECT_INDEX", autoSelectLinkIndex);
            intent.setClass(this, ExternalLinksScreen.ExternalLinksActivity.class);
        } else
            intent = getAppContext().getStartIntent(this);

        // The basket reminder's request is handed on to AppHome, which opens the basket.
        if (getIntent().getBooleanExtra(AppHome.OPEN_BASKET_KEY, false))
            intent = AppHome.getIntent(this).putExtra(AppHome.OPEN_BASKET_KEY, true);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if(getAppContext().getConfig().isNavigationDrawerEnabled()) {
            startActivity(intent);
        }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, AppHome.class);
            if (autoSelectLinkIndex != null) {
                intent.putExtra("OPEN_LINK_ITEM", autoSelectLinkIndex);
            }

            startActivity(intent);
        }
	}

	/**
	 * The home-page link index from the rights wins. Otherwise the result is 0 when the rights
	 * report a start link and external system links are present, else null. Example: no home
	 * index, a start link and two links gives 0.
	 */
	Integer getAutoSelectLinkIndex(){
		Integer index = getAppContext().getRights().getHomePageLinkIndex();
		if (index != null)
			return index;

        if (getAppContext().getRights().hasStartLink() && !F.isNullOrEmpty(getAppContext().getRights().getInfoExternSystemsLinks()))
            return 0;

		return null;
	}
}
