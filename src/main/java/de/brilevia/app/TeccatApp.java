/*
 * Android Application subclass that boots the app's shared services and exposes them through
 * static getters. onCreate stores the application as a static context, then builds Config, Rights,
 * History, the AppContext and analytics events, and registers messaging topics, crash reporting
 * and an app request. The static getters cast that context back to TeccatApp, so they work only
 * after onCreate. Lifecycle callbacks from the base class route returns to the foreground through
 * a splash screen. The nested AppContext implementation hands out data loaders, caches modules
 * lazily, maps exceptions to error codes and decides which screen starts the app.
 */
package de.brilevia.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import de.brilevia.app.firebase.Firebase;
import de.brilevia.app.module.AppModule;
import de.brilevia.app.module.IModule;
import de.brilevia.app.tma.TMA_Events;
import de.brilevia.app.tma.TM_AnalyticsEvents;
import de.brilevia.config.Config;
import de.brilevia.config.Rights;
import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.data.cache.BitmapMemoryCache;
import de.brilevia.data.cache.MapCache;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.data.loader.ParentArticlesDataLoader;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.Trees;
import de.brilevia.object.UserInfo;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.loaders.ArticlesFromOfferDataLoader;
import de.brilevia.repository.loaders.BitmapDataLoader;
import de.brilevia.repository.loaders.TreesDataLoader;
import de.brilevia.repository.loaders.UniversalSearchDataLoader;
import de.brilevia.repository.loaders.UserDataLoader;
import de.brilevia.repository.loaders.VehicleSearchDataLoader;
import de.brilevia.repository.loaders.parts.search.ArticleDirectSearchDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.DvseAware;
import de.brilevia.tools.Hockey;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.activity.SplashScreen;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeccatApp extends StatusApplication{

    /**
     * Set in onCreate to the application itself; every static getter below depends on it.
     */
    private static Context context;
    AppContext appContext;

    public static Context getContext() {
        return context;
    }

    public static Map<String, String> getImageDownloadHeaders()
    {
        // Headers attached to image downloads; the linked map keeps Referer before User-Agent, and
        // both values come from the client configuration.
        Map<String,String> headers = new LinkedHashMap<String, String>();
        headers.put("Referer",  getConfig().getClientConfig().getServiceUrl());
        headers.put("User-Agent",  getConfig().getClientConfig().getAppGuid());

        return headers;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Config conf = getConfig();

        // Reapplies the user's selected app language after any system configuration change, so a
        // rotation or a system locale switch does not reset the UI language.
        if (conf != null && conf.getLanguageConfig() != null)
        {
            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            // Works on a copy of the current configuration rather than changing the object
            // returned by Resources.
            android.content.res.Configuration conf2 = new android.content.res.Configuration(res.getConfiguration());

            if (conf.getLanguageConfig().getSelected() != null)
                conf2.locale = new Locale(conf.getLanguageConfig().getSelected().name());

            res.updateConfiguration(conf2, dm);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        new WebView(this).destroy();

        setTheme(R.style.AppTheme);

        // CookieSyncManager has to be created once before its instance is used anywhere in the
        // app.
        CookieSyncManager.createInstance(this.getApplicationContext());

        // Assigned before the services below, because the AppContext methods reach config and
        // rights through the static getters, which read this field.
        context = this;

        config = new Config(this);
        rights = new Rights(config);
        history = new History();

        // Debug timing is switched on only for development builds.
        DebugTimer.ENABLED = BuildType.isDev();
        appContext = new TecCatAppContext();

        events = new TM_AnalyticsEvents(appContext);

        Firebase.subscribeToTopics(appContext);
        Hockey.checkForCrashes(this);
        DvseAware.registerAppRequest(this);
    }

    @Override
    protected void onFirstCreated(Activity activity) {
        // The first activity created in the process triggers DrawerLayoutActivity.closeAllTasks
        // for the whole app context.
        DrawerLayoutActivity.closeAllTasks(appContext);
    }

    @Override
    protected void onFirstStart(Activity activity) {
        Log.e("TeccatApp", "onFirstStart");
    }

    @Override
    protected void onDestroyed() {
        Log.e("TeccatApp", "onDestroyed");
    }

    @Override
    protected void onEnterBackground() {
        Log.e("TeccatApp", "onEnterBackground");
    }

    @Override
    protected void onEnterForeground(Activity activity) {
        Log.e("TeccatApp", "onEnterForeground("+activity.getClass().getSimpleName()+")");
        // Activities opened from an external call are left on screen; every other return to the
        // foreground restarts through the splash screen, without the logout path.
        if (activity instanceof ExternalCallHandlerActivity)
            return;

        appContext.performStartup(activity, false);
    }

    private Config config;
    private Rights rights;
    private History history;

    TMA_Events events;

    public Config getConfiguration() {
        return config;
    }
    public static Config getConfig() {
        // Goes through getApplicationContext and a cast, so it fails if called before onCreate has
        // set context.
        return ((TeccatApp)context.getApplicationContext()).getConfiguration();
    }

    public static Rights getRights(){
        return ((TeccatApp)context.getApplicationContext()).rights;
    }

    public static TMA_Events getEvents(){
        return ((TeccatApp)context.getApplicationContext()).events;
    }

    public History getUserHistory() {
        return history;
    }
    public static History getHistory() {
        return ((TeccatApp)context.getApplicationContext()).getUserHistory();
    }

    public static AppContext getAppContext() { return ((TeccatApp)context.getApplicationContext()).appContext; }

    public static Activity getCurrentActivity() {
        return StatusApplication.currentActivity;
    }


    static class TecCatAppContext implements AppContext {

        /**
         * Modules are created lazily, one per requested class, and kept for the app's lifetime;
         * the linked map keeps them in creation order.
         */
        Map<Class, IModule> modules = Collections.synchronizedMap(new LinkedHashMap<Class, IModule>());
        /**
         * Process-wide cache; TecCatState.StateScope stores one cache per scope in it.
         */
        MemoryCache<Object, Object> globalCache = new MapCache<Object, Object>();

        @Override
        public MemoryCache<Object, Object> getGlobalCache() {
            return globalCache;
        }

        @Override
        public Map<String, String> getImageDownloadHeaders() {
            return TeccatApp.getImageDownloadHeaders();
        }

        @Override
        public IDataLoader<Void, UserInfo> getUserDataLoader() {
            return new UserDataLoader();
        }

        @Override
        public IDataLoader<Void, Trees> getTreesDataLoder() {
            return new TreesDataLoader();
        }

        @Override
        public IDataLoader<String, Bitmap> getBitmapDataLoader() {
            // A new loader per call, sharing the singleton bitmap memory cache and the image
            // download headers.
            return new BitmapDataLoader(null, BitmapMemoryCache.getInstance(), getImageDownloadHeaders());
        }

        @Override
        public IDataLoader<Void, List<Article>> getArticleFromOfferDataLoader(String offer) {

            return new ArticlesFromOfferDataLoader(offer);
        }

        @Override
        public IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getArticleSearchDataLoader(String query, ArticleDirectSearchDomain articleDirectSearchDomain, boolean onlyId) {

            return new ArticleDirectSearchDataLoader(query, articleDirectSearchDomain, onlyId);
        }

        @Override
        public Integer getCode(Exception e) {

            // Returns the numeric code carried by the two web exception types and null for
            // anything else, for example 401 for a WebServiceException with code 401 and null for
            // an IOException.
            if (e == null)
                return null;

            if (e instanceof WebApplicationException)
                return ((WebApplicationException)e).Code;

            if (e instanceof WebServiceException)
                return ((WebServiceException)e).code;

            return null;
        }

        @Override
        public IDataLoader<Void, CountArtListOut> getUniversalSearchLoader(String query) {
            return  new UniversalSearchDataLoader(query);
        }

        @Override
        public IDataLoader<Void, VehicleSearchResult> getVehicleSearchLoader(String query, ECatalogType catalogType) {
            return new VehicleSearchDataLoader(query, catalogType);
        }

        @Override
        public IDataLoader<Void, ArticleDetail> getParentArticlesDataLoader(ECatalogType catType, ParentArticle parentArticle, Integer vehicleKey) {
            return new ParentArticlesDataLoader(catType, parentArticle, vehicleKey);
        }

        @Override
        public Context getContext() {

            return TeccatApp.getContext();
        }

        @Override
        public String getString(int resId) {
            return getContext().getString(resId);
        }

        @Override
        public Intent getStartIntent(Context fromContext) {
            // In demo mode, a user who may log in but has none of the five listed catalog rights
            // is sent to the login screen first.
            if (getConfig().getAppConfig().getDemoMode()) {
                if (getRights().allowLogin() && !getRights().accessAnyOf(ECatalogType.Pkw, ECatalogType.Nkw, ECatalogType.Lcv, ECatalogType.Universal, ECatalogType.Motorcycle))
                    return LoginScreen.Activity.getIntent(fromContext, LoginModule.getModuleParams(getConfig()));
            }

            // Otherwise users with offer rights and at least one stored offer land on the offers
            // screen; everyone else gets the home screen.
            if (getRights().accessOffers() && !F.isNullOrEmpty(OffersModule.get(TeccatApp.getAppContext()).getOffers()))
                return OffersActivity.getIntent(fromContext);

            return AppHome.getIntent(fromContext);
        }

        @Override
        public void onException(Exception e, Context context) {

            // Errors are shown only for a non-null exception and an Activity context, because the
            // error display takes an Activity.
            if (e == null || context == null || !(context instanceof Activity))
                return;

            // A WebApplicationException code takes precedence; other exception types leave code
            // null, which is passed on as is.
            Integer code = e instanceof WebServiceException ? Integer.valueOf(((WebServiceException) e).code) : null;

            if (e instanceof WebApplicationException)
                code = ((WebApplicationException) e).Code;

            de.brilevia.util.Error.show(code, (Activity)context);
        }



        @Override
        public F.ExceptionMethod<Void, Integer, WebApplicationException>  getSessionRenew() {
            return LoginModule.getInstance(TeccatApp.getAppContext()).getSessionRenew();
        }

        @Override
        public void performStartup(Context context, boolean newAfterLogout) {

            // Nothing to do when already on the splash screen, so the splash screen coming to the
            // foreground does not start itself again.
            if (context == null || context instanceof SplashScreen)
                return;

            if (newAfterLogout)
                DrawerLayoutActivity.closeAllTasks(TeccatApp.getAppContext());

            Intent intent = new Intent(context, SplashScreen.class);
            // The splash screen is told to start a new activity after logout, or when F.isInstance
            // matches the start screen's component against the current context.
            intent.putExtra("START_NEW_ACTIVITY", newAfterLogout || F.isInstance(getStartIntent(context).getComponent(), context));

            if (newAfterLogout)
                getConfig().setSessionId(null);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Required because the activity is started from the application context, which Android
            // allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getContext().startActivity(intent);
        }

        @Override
        public <T extends IModule> T getModule(Class<T> targetModule) {

            // Locking the synchronized map explicitly makes lookup and creation one step, so two
            // concurrent callers cannot both create the same module.
            synchronized (modules) {
                IModule m = modules.get(targetModule);

                if (m == null) {
                    m = AppModule.tryCreate(targetModule, this);
                    modules.put(targetModule, m);
                }

                return (T)m;
            }
        }

        @Override
        public Config getConfig() {
            return TeccatApp.getConfig();
        }

        @Override
        public Rights getRights() {
            return TeccatApp.getRights();
        }

        @Override
        public String getCrmCustomerId() {
            // The CIS customer id wins; only when it is null is the admin sales id used, converted
            // to text by F.toString.
            String r = getModule(CisModule.class).getCustomerId();
            if (r != null)
                return r;

            return F.toString(getModule(AdminSalesModule.class).getCustomerId());
        }

        @Override
        public TMA_Events getEvents() {
            return TeccatApp.getEvents();
        }

        @Override
        public void openInPlayStore(Context context, String customer) {
            if(context != null) {
                try {
                    // Tries the Play Store app through the market scheme first; any failure, such
                    // as no app handling that scheme, falls back to the web page for the same id.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", customer))));
                } catch (Exception anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", customer))));
                }
            }
        }

        @Override
        public void openExternalApp(Intent intent, Context context) {
            // Starts the external app in its own task; if no activity can handle the intent, the
            // error is printed and the call returns without crashing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugTimer.startTopic("openExternalApp").endTopic(true, intent.toString());
            try
            {
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException anfe)
            {
                anfe.printStackTrace();
            }
        }
    }
}
