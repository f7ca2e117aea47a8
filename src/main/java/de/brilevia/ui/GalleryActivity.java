/*
 * Shows a pager of images whose URLs and optional title come from the launching intent. It first
 * asks for an app restart when the user is not logged in. It then gives the URL array to a
 * GalleryFragmentAdapter and shows an underline indicator only when there is more than one image.
 * The action bar's up arrow works like the back button.
 */
package de.brilevia.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.adapter.GalleryFragmentAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.util.Utils;
import com.viewpagerindicator.UnderlinePageIndicator;

public class GalleryActivity extends DrawerLayoutActivity {

    private ViewPager pager;
    private GalleryFragmentAdapter adapter;

    public static final String URLS_KEY = "URLS_KEY";
    public static final String TITLE_KEY = "TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restartApp does not return early from onCreate, so the layout and pager setup below
        // still run.
        if (!TeccatApp.getConfig().isLoggedIn()){
            Utils.restartApp(this);
        }
        setContentView(R.layout.image_viewpager);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(TITLE_KEY)) {
                setTitle(getIntent().getExtras().getString(TITLE_KEY));
            }
        }

        // The empty default lets the adapter and the length check below work when no URLs were
        // passed.
        String[] urls = new String[0];
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(URLS_KEY)) {
                urls = getIntent().getExtras().getStringArray(URLS_KEY);
            }
        }

        adapter = new GalleryFragmentAdapter(getSupportFragmentManager(), urls);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Indicator is only shown when there is more than one image
        if (urls.length > 1) {
            // The indicator is looked up and bound only when it will be visible.
            UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(pager);
            // With fading off, the underline stays visible.
            indicator.setFades(false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Uses the bundled logo when the config has no custom one.
            if (TeccatApp.getConfig().getCustomLogo() == null) {
                getSupportActionBar().setLogo(R.drawable.app_logo);
            } else {
                getSupportActionBar().setLogo(TeccatApp.getConfig().getCustomLogo());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen as back does; the item is then still passed to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
