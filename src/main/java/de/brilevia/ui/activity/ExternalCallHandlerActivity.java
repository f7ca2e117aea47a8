/*
 * Activity that receives an external launch, stores its data URI in the global cache, runs app
 * startup and then finishes at once. The stored URI is read back later by handleExternalCall,
 * which removes it from the cache. When the URI's module parameter names the article or the
 * vehicle module, handleExternalCall starts a search with the URI's query parameter. The caller's
 * package is saved on the basket module only when it passes the prefix check.
 */
package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.search.repository.data.ESearchContext;

public class ExternalCallHandlerActivity extends Activity {

    public static final String CALL_HANDLER_KEY = "CallHandler";
    static final String ARTICLE_MODULE_KEY = "article_module";
    static final String VEHICLE_MODULE_KEY = "vehicle_module";

    static final String MODULE_KEY = "module";
    static final String QUERY_KEY = "query";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        getAppContext().performStartup(this, false);

        finish();
    }

    void handleIntent(Intent intent){
        Uri uri = intent.getData();
        // Clearing the data and resetting the intent means a later getIntent() no longer carries
        // the URI; from here on the URI lives only in the global cache.
        intent.setData(null);
        setIntent(intent);

        BasketModule module = BasketModule.get(getAppContext());
        module.LinkedKfzApplicationPackage = getKfzCallingPackage(this);
        getAppContext().getGlobalCache().put(CALL_HANDLER_KEY, uri);
        Log.e("ExternalHandlerActivity", "Intent Was Here " + (uri == null ? "null" : uri.toString()));
    }

    static String getKfzCallingPackage(Activity activity){
        String referrer = getCallingPackageName(activity);
        // The caller package is recorded only if it starts with "de.brilevia.kfz", otherwise null.
        if (referrer != null && referrer.startsWith("de.brilevia.kfz"))
            return referrer;
        return null;
    }

    static String getCallingPackageName(Activity activity){
        Uri u = ActivityCompat.getReferrer(activity);
        // This is the host of the referrer URI, which for an android-app referrer is the package
        // name; it is null when no referrer is known.
        return u != null ? u.getHost() : null;
    }

    /**
     * Reads and consumes the cached URI. The finally block empties the cache slot even if
     * processing throws, so a cached launch is handled at most once.
     */
    public static boolean handleExternalCall(Context context, AppContext appContext){
        try{
            Uri uri = (Uri)appContext.getGlobalCache().get(CALL_HANDLER_KEY);
            handleExternalCall(uri, context, appContext);
        }finally {
            appContext.getGlobalCache().put(CALL_HANDLER_KEY, null);
        }
        return false;
    }

    /**
     * Example: a URI whose query is module=vehicle_module&query=abc yields Vehicle search args for
     * abc; the Search task is closed, the search module starts, and the result is true. A null
     * URI, any other module value or a thrown exception gives false.
     */
    public static boolean handleExternalCall(Uri uri, Context context, AppContext appContext){
        if(uri != null) {
            Object searchArgs = null;
            try {
                if (ARTICLE_MODULE_KEY.equals(uri.getQueryParameter(MODULE_KEY))) {
                    searchArgs = SearchModule.getArgs(uri.getQueryParameter(QUERY_KEY), ESearchContext.Article, true);
                } else if (VEHICLE_MODULE_KEY.equals(uri.getQueryParameter(MODULE_KEY))) {
                    searchArgs = SearchModule.getArgs(uri.getQueryParameter(QUERY_KEY), ESearchContext.Vehicle, true);
                }

                if(searchArgs != null){
                    DrawerLayoutActivity.closeTask(appContext, NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Search);

                    SearchModule searchModule = appContext.getModule(SearchModule.class);
                    searchModule.start(appContext, context, searchArgs);

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OpenAppFromCIS", "Operation was not successful");
            }
        }

        return false;
    }

    AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }
}
