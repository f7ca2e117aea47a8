/*
 * Provides shared behaviour for screens built on the drawer layout activity. Lifecycle hooks
 * restore saved state, apply the configured language, keep the action bar logo and title current,
 * and accept dropped content as an external call. The options menu is rebuilt through
 * recreateMenu, which posts an invalidation so that onCreateOptionsMenu and onPrepareOptionsMenu
 * set item visibility from config, tablet mode and login state. A basket listener added in
 * onResume and removed in onStop drives the badge count while the screen is visible. Leaving
 * AppHome with a non-empty basket schedules a reminder broadcast ten minutes ahead, which onResume
 * cancels; history popover callbacks route selections through updateFromHistory.
 */
package de.brilevia.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.brilevia.app.History.HistoryType;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.imageloader.ImageLoader;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.modules.webViewer.WebViewerModule;
import de.brilevia.task.BasketAlarmReceiver;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.tools.Hockey;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.Tags;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.view.History;
import de.brilevia.ui.view.Popover;
import de.brilevia.util.Issue212316Parrier;
import de.brilevia.util.Utils;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.brilevia.view.popup.HistoryFragment;
import de.brilevia.view.popup.PopupFragmentMenu;

import java.util.Calendar;
import java.util.List;

public class BaseActivity extends DrawerLayoutActivity implements PopupFragmentMenu.OnActionListener {
    /**
     * Held in a field so that onStop removes the same instance onResume added; each basket change
     * refreshes the badge through updateBasketBadge.
     */
    private F.Action<Void> basketChanged = new F.Action<Void>() {
        @Override
        public void perform(Void arg) {
            updateBasketBadge();
        }
    };

    public static final int BARCODE_REQUEST = 199;

    /**
     * Width and height passed to History.showInPopover when the history popover is opened from the
     * menu.
     */
    private static final int HISTORY_SIZE_WIDTH = 500;
    private static final int HISTORY_SIZE_HEIGHT = 600;

    /**
     * Tags that tell the PopupFragmentMenu callbacks which history list an event concerns;
     * OnAction treats 1 as car history and every other value as article history.
     */
    public static final int HISTORY_TAG_CAR = 1;
    public static final int HISTORY_TAG_ARTICLE = 2;

    /**
     * The only dialog this activity tracks: setDialog dismisses the previous one before replacing
     * it, and onStop dismisses it.
     */
    private AlertDialog dialog;

    protected String title;
    /**
     * True between onResume and onStop; it gates badge updates and makes onOptionsItemSelected
     * ignore selections while the screen is stopped.
     */
    protected boolean isVisible = false;
    public Tags Tags = new Tags();

    private Issue212316Parrier bundleHandler;

    /**
     * Static and fetched lazily, so every instance of every subclass reuses one AlarmManager
     * reference.
     */
    private static AlarmManager alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler restores from the same bundle before super.onCreate receives it.
        this.bundleHandler = new Issue212316Parrier(this, "1.0", 1);
        this.bundleHandler.initialize();
        this.bundleHandler.restoreSaveInstanceState(savedInstanceState, true);

        // Applied before super.onCreate, so the language setting is in effect before the
        // superclass builds the activity.
        getAppContext().getConfig().getLanguageConfig().updateLanguage(this);
        super.onCreate(savedInstanceState);

        // Bundle.getString yields null when the extra is absent, so the action bar title may be
        // set to null.
        if (getIntent() != null && getIntent().getExtras() != null)
            this.title = getIntent().getExtras().getString("title");

        recreateMenu();

        // The drop target is the activity's own root layout (see getBaseContainer). Returning true
        // for every event keeps the view receiving the rest of the drag, including the drop
        // itself, whose first clip item URI goes to ExternalCallHandlerActivity.
        getBaseContainer().setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                    // requestDragAndDropPermissions exists only from API 24; it grants access to
                    // content URIs dropped from other apps.
                    if (Build.VERSION.SDK_INT >= 24) {
                        requestDragAndDropPermissions(dragEvent);
                    }

                    ExternalCallHandlerActivity.handleExternalCall(dragEvent.getClipData().getItemAt(0).getUri(), view.getContext(), getAppContext());
                }
                return true;
            }
        });

        Hockey.checkForUpdates(this);

    }

    /**
     * Sets the icon at once when no user logo URL is configured or a logo is already cached in
     * config. Otherwise it downloads the logo, stores it in config and applies it in the callback,
     * so later calls take the first branch.
     */
    public void setCustomLogo(ActionBar actionBar) {
        Config cfg = getAppContext().getConfig();
        if (TextUtils.isEmpty(cfg.getUserConfig().getUserLogoUrl()) || cfg.getCustomLogo() != null)
            setLogo(actionBar);
        else {

            ImageLoader imageLoader = new ImageLoader(getApplicationContext(), "logo", getAppContext().getImageDownloadHeaders());
            imageLoader.setCallback(new ImageLoader.ImageLoaderCallback() {

                @Override
                public void onResponseLoad(ImageView view, Bitmap bitmap) {

                }


                @Override
                public void onResponseBitmap(Bitmap bitmap) {
                    getAppContext().getConfig().setCustomLogo(bitmap, getResources());
                    setLogo(getSupportActionBar());
                }

            });
            imageLoader.getFullScreenImage(cfg.getUserConfig().getUserLogoUrl());
        }
    }

    /**
     * Falls back to the bundled app_logo when config has no custom logo; with no action bar it
     * does nothing.
     */
    void setLogo(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable drw = getAppContext().getConfig().getCustomLogo();
            if (drw != null)
                actionBar.setIcon(drw);
            else
                actionBar.setIcon(R.drawable.app_logo);
        }
    }

    /**
     * Keeps the title in the field so that onResume can reapply it after the activity comes back.
     */
    void setActionBarTitle(String title) {
        this.title = title;
        setTitle(getSupportActionBar());
    }

    void setTitle(ActionBar actionBar) {
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        // Runs on every resume, so logo, title and menu changes made on other screens appear here.
        ActionBar ab = getSupportActionBar();
        setCustomLogo(ab);
        setTitle(ab);

        // recreate menu on resume
        recreateMenu();

        BasketModule.get(getAppContext()).getBasket().addOnBasketChangedListener(basketChanged);

        // The user is back in the app, so any pending basket reminder is cancelled.
        basketAlarmStop();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (dialog != null)
            dialog.dismiss();

        isVisible = false;

        BasketModule.get(getAppContext()).getBasket().removeOnBasketChangedListener(basketChanged);

        // Passing true schedules the reminder only when the whole app went to the background, not
        // when another of its own screens covered this one.
        basketAlarmStart(true);
    }

    @Override
    public void onPause() {
        // Closing the popover and collapsing the search action view means the screen does not come
        // back with either still open.
        Popover.dismiss();

        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Crouton.clearCroutonsForActivity(this);
        KeyboardEvents.destroy(this);

        Hockey.unregister();

        Events.clear(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from Popover.dismiss means back only closed the popover. Otherwise the
        // reminder is scheduled without the background check, and normal back handling follows.
        if (!Popover.dismiss()) {

            basketAlarmStart(false);

            super.onBackPressed();

        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the handler writes into the same bundle the framework already
        // filled.
        this.bundleHandler.saveInstanceState(outState);
    }


    public boolean isActivityVisible() {
        return isVisible;
    }

    private void basketAlarmStop() {
        // Uses the same request code and intent as basketAlarmStart, so the PendingIntent matches
        // and cancel removes exactly that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 9889, new Intent(this, BasketAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (alarm == null)
            alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarm.cancel(sender);
    }

    private void basketAlarmStart(boolean onlyIfSentToBackground) {
        if (onlyIfSentToBackground && !Utils.isApplicationSentToBackground(getApplicationContext()))
            return;

        // Neue Alarm mit +10min Einplanen
        if (this instanceof AppHome && BasketModule.get(getAppContext()).getBasket().getItemCount() > 0) {
            // Set the alarm to start at approximately 10 Minutes after you leave the app
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 10);

            PendingIntent sender = PendingIntent.getBroadcast(this, 9889, new Intent(this, BasketAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarm == null)
                alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

            // With RTC the alarm does not wake the device; if the device is asleep at that time,
            // the alarm is delivered at its next wake-up.
            alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any open popover is closed when the configuration changes, such as on rotation, instead
        // of being carried into the new layout.
        Popover.dismiss();
    }

    private MenuItem searchItem;

    private TextView basketCountText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Settings shows only without the navigation drawer. History and push items show only on
        // tablets, and the history anchor is looked up in a posted runnable so the lookup runs
        // after the menu items are placed in the action bar.
        synchronized (menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);

            MenuItem settingsItem = menu.findItem(R.id.action_settings);
            settingsItem.setVisible(!getAppContext().getConfig().isNavigationDrawerEnabled());
            menu.findItem(R.id.action_sitenotice).setVisible(true);
            menu.findItem(R.id.action_feedback).setVisible(TeccatApp.getConfig().getUserConfig().getShowFeedback());

            if (TeccatApp.getConfig().isTablet()) {
                menu.findItem(R.id.action_history).setVisible(true);
                menu.findItem(R.id.action_push_notification).setVisible(showMenuItem(R.id.action_push_notification));
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        historyAnchor = findViewById(R.id.action_history);
                    }
                });
            } else {
                menu.findItem(R.id.action_history).setVisible(false);
                menu.findItem(R.id.action_push_notification).setVisible(false);
            }

            MenuItem basketItem = menu.findItem(R.id.action_basket);

            // The basket is hidden when the order mode is empty or direct order is on. Otherwise
            // the badge text view is captured so updateBasketBadge can write to it.
            if (TeccatApp.getConfig().getUserConfig().getOrderMode().equals("") || TeccatApp.getConfig().getClientConfig().getDirectOrder()) {
                basketItem.setVisible(false);
            } else {

                basketItem.setVisible(true);

                RelativeLayout actionBasket = (RelativeLayout) MenuItemCompat.getActionView(basketItem).findViewById(R.id.actionBasket);

                basketCountText = (TextView) actionBasket.findViewById(R.id.txtBasketCount);

                actionBasket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBasketDialog();
                    }
                });

                updateBasketBadge();
            }

            searchItem = menu.findItem(R.id.action_search);

            searchItem.setVisible(showSearch());

            // The search view and the barcode button both live in the search item's action view.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem).findViewById(R.id.catalogSearchview);

            final View button = (View) MenuItemCompat.getActionView(searchItem).findViewById(R.id.barcodeScanner);

            if (searchItem != null) {
                MenuItemCompat.collapseActionView(searchItem);
            }

            // Collapsing resets the search view, hides the barcode button and rebuilds the menu.
            // Expanding starts the search module and returns false, which stops the item itself
            // from expanding.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                    button.setVisibility(View.GONE);
                    recreateMenu();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {

                    SearchModule search = getAppContext().getModule(SearchModule.class);
                    // Start the Search Module
                    search.start(getAppContext(), BaseActivity.this, SearchModule.getArgs(findViewById(R.id.action_search)));

                    return false;
                }
            });

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        synchronized (menu) {
            // Until the user logs in, the menu keeps its items as created and super is skipped.
            if (!TeccatApp.getConfig().isLoggedIn())
                return true;

            menu.findItem(R.id.action_privacy_policy).setVisible(true);

            if (getAppContext().getConfig().isNavigationDrawerEnabled()) {
                menu.findItem(R.id.action_push_notification).setVisible(false);
            } else {
                // Search is hidden on the search screen itself and shown everywhere else when
                // there is no drawer.
                menu.findItem(R.id.action_search).setVisible(this instanceof SearchScreen.Activity ? false : true);
                menu.findItem(R.id.action_push_notification).setVisible(showMenuItem(R.id.action_push_notification));
            }

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Override hook; the push item depends on the config's access flag, and every other id is
     * shown.
     */
    protected boolean showMenuItem(int menuItemId) {
        if (menuItemId == R.id.action_push_notification) {
            return getAppContext().getConfig()
                    .canAcessPushNotification();
        }

        return true;
    }

    /**
     * Example: a count of 3 shows "3"; a count of 0 hides the badge. A negative count leaves the
     * view unchanged, and nothing happens while the screen is stopped or before the basket item
     * was created.
     */
    protected void updateBasketBadge() {

        int itemCount = BasketModule.get(getAppContext()).getBasket().getItemCount();

        if (isActivityVisible() && basketCountText != null) {
            if (itemCount > 0) {
                basketCountText.setVisibility(View.VISIBLE);
                basketCountText.setText("" + itemCount);
            } else if (itemCount == 0)
                basketCountText.setVisibility(View.GONE);
        }
    }

    public void openBasketDialog() {
        BasketModule basketModule = getAppContext().getModule(BasketModule.class);
        basketModule.start(getAppContext(), BaseActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selections arriving after onStop are refused before any branch runs.
        if (!isVisible)
            return false;

        if (item != null) {
            // With the drawer enabled, home is not consumed here and falls through to super.
            if (item.getItemId() == android.R.id.home) {
                if (!getAppContext().getConfig().isNavigationDrawerEnabled()) {
                    finish();
                    return true;
                }
            } else if (item.getItemId() == R.id.action_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            } else if (item.getItemId() == R.id.action_sitenotice) {
                startActivity(new Intent(this, SiteNotice.class));

                return true;
            } else if (item.getItemId() == R.id.action_feedback) {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String feedbackEmail = TeccatApp.getConfig().getUserConfig().getFeedbackEmail();

                // An empty feedback address opens the chooser with no recipient filled in.
                if (!feedbackEmail.equals("")) {
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
                }

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
                emailIntent.setType("plain/text");
                startActivity(Intent.createChooser(emailIntent, "Send your email in:"));

                return true;
            } else if (item.getItemId() == R.id.action_search) {
                return true;
            } else if (item.getItemId() == R.id.action_privacy_policy) {
                WebViewerModule webView = getAppContext().getModule(WebViewerModule.class);

                webView.start(getAppContext(), this, WebViewerModule.getArgs(getAppContext().getConfig().getPrivacyPolicyUrls()));
                return true;
            }

            // Tablet-only items are handled but still fall through to super rather than returning
            // true.
            if (TeccatApp.getConfig().isTablet()) {
                if (item.getItemId() == R.id.action_history) {
                    showPopup(historyAnchor);
                } else if (item.getItemId() == R.id.action_push_notification) {
                    AdminModule admin = getAppContext().getModule(AdminModule.class);
                    admin.start(getAppContext(), this, AdminModule.getPushNotificationsScreenArgs());
                } else if (item.getItemId() == R.id.action_catalog) {

                }


            }
        }

        return super.onOptionsItemSelected(item);
    }

    private View historyAnchor;

    /**
     * Shows history in a popover over the content root, anchored at the given view, which the menu
     * passes as historyAnchor.
     */
    public void showPopup(View view) {
        History.showInPopover(this,
                getSupportFragmentManager(),
                HISTORY_SIZE_WIDTH,
                HISTORY_SIZE_HEIGHT,
                (ViewGroup) findViewById(android.R.id.content),
                view);
    }

    /**
     * Article entries always go to ArticleDetailModule. For other types the subclass hook decides
     * first; if it declines, CatalogActivity opens with the id as the saved list position. It
     * returns false only when the hook reports it handled the entry.
     */
    public boolean updateFromHistory(HistoryType type, int id) {
        if (type == HistoryType.ARTICLE) {
            ArticleDetailModule.restoreFromHistory(this.getAppContext(), this, id);

            return true;
        }

        if (!onUpdateFromHistory(type, id)) {
            Intent intent = new Intent(this, CatalogActivity.class);
            intent.putExtra("saveListHistoryPosition", id);
            intent.putExtra("SAVE_LIST_IS_ARTICLE_KEY", false);

            startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void OnAction(int tag, int selected) {
        // For example, tag 1 restores car history and tag 2 restores article history; the popover
        // closes after either.
        updateFromHistory(tag == HISTORY_TAG_CAR ? HistoryType.CAR : HistoryType.ARTICLE, selected);
        Popover.dismiss();
    }

    @Override
    public void OnButton(int tag, int id) {
        // Only the clear button is acted on; other button ids are ignored for both tags.
        if (tag == HISTORY_TAG_CAR) {
            if (id == R.id.buttonClear) {
                TeccatApp.getHistory().clearAllHistory(HistoryType.CAR);
            }

        } else if (tag == HISTORY_TAG_ARTICLE) {
            if (id == R.id.buttonClear) {
                TeccatApp.getHistory().clearAllHistory(HistoryType.ARTICLE);
            }
        }
    }

    @Override
    public void OnListReversed(int tag, HistoryFragment fragment) {
        List<String> list;
        if (tag == HISTORY_TAG_CAR) {

            TeccatApp.getHistory().reverseHistory(HistoryType.CAR);
            list = TeccatApp.getHistory().getAllHistory(HistoryType.CAR);

            if (fragment != null)
                fragment.setList(list);

        } else if (tag == HISTORY_TAG_ARTICLE) {
            TeccatApp.getHistory().reverseHistory(HistoryType.ARTICLE);
            if (fragment != null)
                fragment.setTwoLineList(TeccatApp.getHistory().getAllArticleHistory());
        }
    }


    /**
     * Returning true lets a subclass claim non-article history entries, so no catalog screen is
     * opened.
     */
    protected boolean onUpdateFromHistory(HistoryType type, int id) {
        return false;
    }


    /**
     * Subclasses override this to hide the search item in onCreateOptionsMenu.
     */
    protected boolean showSearch() {
        return true;
    }

    /**
     * Posting with a 1 ms delay moves the invalidation after the current work, so calls from
     * onCreate or from the collapse listener do not rebuild the menu mid-callback. The Handler
     * binds to the calling thread's looper, so this must be called from such a thread.
     */
    public void recreateMenu() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        }, 1);
    }

    public void progressBarVisibility(boolean visible) {
        progressBarVisibility(R.id.progressbar, visible);
    }

    /**
     * A missing view is ignored. Hiding uses GONE, so the space is also given up.
     */
    public void progressBarVisibility(int viewId, boolean visible) {
        View progressbar = findViewById(viewId);
        if (progressbar != null)
            progressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

    public void setDialog(AlertDialog dlg) {
        if (dialog != null) {
            dialog.dismiss();
        }

        this.dialog = dlg;
    }


    /**
     * A null intent returns the saved state as is; otherwise the result comes from F.defaultIfNull
     * applied to the saved state and the intent extras.
     */
    protected Bundle getBundle(Bundle savedInstanceState, Intent intent) {
        if (intent == null)
            return savedInstanceState;

        return F.defaultIfNull(savedInstanceState, intent.getExtras());
    }

    /**
     * Returns the activity's own root layout, the first child of the content frame, when it
     * exists; otherwise it returns the content view itself. onCreate uses it as the drop target.
     */
    View getBaseContainer() {
        View result = findViewById(android.R.id.content);

        if (result instanceof ViewGroup) {
            ViewGroup contentView = (ViewGroup) result;
            if (contentView.getChildCount() > 0) {
                result = contentView.getChildAt(0);
            }
        }

        return result;
    }
}
