/*
 * Shows one web page in a WebView and reports the outcome through the activity result. RESULT_OK
 * is returned when the user backs out past the page history, and RESULT_FIRST_USER when loading
 * fails or throws. The URL and optional HTML come from intent extras, and an optional "title"
 * extra sets the action bar title. A private WebViewClient keeps link navigation inside the same
 * WebView and passes load errors to the activity through a small listener interface.
 */
package de.brilevia.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.brilevia.app.TeccatApp;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.util.Utils;

public class WebViewer extends DrawerLayoutActivity {
    WebView view;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user who is not logged in triggers an app restart.
        if (!TeccatApp.getConfig().isLoggedIn()) {
            Utils.restartApp(this);
        }

        setContentView(R.layout.web_view);

        // The cookie store is synced before any page is loaded.
        CookieSyncManager.getInstance().sync();

        String data = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(data)) {
            getSupportActionBar().setTitle(data);
        }

        view = (WebView) this.findViewById(R.id.webview);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setBuiltInZoomControls(true);
        WebViewerClient wvc = new WebViewerClient();
        wvc.setListener(new WebClientListener() {
            @Override
            public void onError(int errorCode) {
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
        view.setWebViewClient(wvc);
        try {
            String baseUrl = getIntent().getStringExtra("de.brilevia.url");
            String postData = getIntent().getStringExtra("de.brilevia.postdata");

            // With both extras, the postdata string is rendered as HTML and baseUrl resolves its
            // relative links. With only a URL, that URL is loaded. Without a URL, nothing is
            // loaded.
            if (baseUrl != null && postData != null)
                view.loadDataWithBaseURL(baseUrl, postData, "text/html", "UTF-8", null);
            else if (baseUrl != null)
                view.loadUrl(baseUrl);


        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_FIRST_USER);
            finish();
        }
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (TeccatApp.getConfig().getCustomLogo() == null) {
                getSupportActionBar().setLogo(R.drawable.app_logo);
            } else {
                getSupportActionBar().setLogo(TeccatApp.getConfig().getCustomLogo());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes with RESULT_OK only once there is
        // nothing left to go back to.
        if (view.canGoBack()) {
            view.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Home closes the screen only when the navigation drawer is disabled;
                    // otherwise the superclass handles it.
                    if (!getAppContext().getConfig().isNavigationDrawerEnabled()) {
                        finish();
                        return true;
                    }            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class WebViewerClient extends WebViewClient {

        private WebClientListener listener;

        public void setListener(WebClientListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }

    private interface WebClientListener {
        void onError(int errorCode);
    }
}
