/*
 * Shows the site notice page from user config in a WebView. If the URL's guessed file name ends in
 * .bin, a per-language page under that URL is probed with a background HTTP request, and the
 * English page is loaded if the probe fails. Otherwise the language placeholders in the URL are
 * substituted directly. An empty URL shows a no-data text instead of the WebView.
 */
package de.brilevia.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.enums.EError;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SiteNotice extends AppCompatActivity {

    /**
     * Placeholders in the configured URL, replaced by the ISO language code and by the numeric
     * language number from config.
     */
    public static final String LangIso = "{lang-iso}";
    public static final String LangTec = "{lang-tec}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restart is requested, but onCreate keeps running afterwards.
        if (!TeccatApp.getConfig().isLoggedIn()) {
            Utils.restartApp(this);
        }

        String url = TeccatApp.getConfig().getUserConfig().getImpressumUrl();
        // The selected language's enum name becomes the Locale language, and getLanguage returns
        // it lowercased; for example, a name "DE" gives "de".
        Locale locale = new Locale(TeccatApp.getConfig().getLanguageConfig().getSelected().name());
        String langIso = locale.getLanguage();

        if (TextUtils.isEmpty(url)) {
            TextView textView = new TextView(this);
            textView.setText(getText(R.string.textNoDataToDisplay));
            setContentView(textView);
        } else {
            // guessFileName takes the last path segment, so a URL ending in x.bin qualifies.
            if (URLUtil.guessFileName(url, null, null).endsWith(".bin")) {
                // Ensures a single slash before the page name, so "x.bin" becomes
                // "x.bin/android_de.htm".
                String baseUrl = url.endsWith("/") ? url : url + "/";
                String impressumUrl = String.format("%sandroid_%s.htm", baseUrl, langIso);
                new CheckUrl(new MethodCallback() {
                    @Override
                    public void onResponse() {
                        setWebView(impressumUrl);
                    }

                    @Override
                    public void onError(int code) {
                        String usedLangIso = "en";
                        String impressumUrl = String.format("%sandroid_%s.htm", baseUrl, usedLangIso);
                        setWebView(impressumUrl);
                    }
                }).execute(impressumUrl);
            } else {
                // For example, with langIso "de", {lang-iso} becomes de and {lang-tec} becomes the
                // decimal language number.
                String impressumUrl = url.replace(LangIso, langIso)
                        .replace(LangTec, String.valueOf(TeccatApp.getConfig().getSprNr()));
                setWebView(impressumUrl);
            }
        }

        // Action bar setup runs after the content is set. The custom logo from config is used in
        // preference to app_logo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (TeccatApp.getConfig().getCustomLogo() == null) {
                    actionBar.setLogo(R.drawable.app_logo);
                    actionBar.setIcon(R.drawable.app_logo);
                } else {
                    actionBar.setIcon(TeccatApp.getConfig().getCustomLogo());
                    actionBar.setLogo(TeccatApp.getConfig().getCustomLogo());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String url) {
        // Each call builds a new WebView and replaces the whole content view. Setting a
        // WebViewClient keeps link navigation inside this view.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Probes a URL off the main thread, then reports on the main thread: onResponse for HTTP 200,
     * and onError with the HttpError code otherwise.
     */
    private class CheckUrl extends AsyncTask<String, Void, Boolean> {

        private MethodCallback callback;

        public CheckUrl(MethodCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];

            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                Integer response = con.getResponseCode();
                // Only status 200 counts as success; every other code falls through to return
                // false.
                if (response == HttpURLConnection.HTTP_OK) {
                    return true;
                }

            } catch (Exception e) {
                return false;
            } finally {
                // Disconnects on every path, including the early returns inside try and catch.
                if (con != null) {
                    con.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // With a null callback the result is dropped.
            if (callback != null) {
                if (result) {
                    callback.onResponse();
                } else {
                    callback.onError(EError.HttpError.getCode());
                }
            }
        }
    }
}
