/*
 * Declares the application-wide services that the app's code reaches through one object. These
 * cover configuration, rights, events, the Android context, module lookup, central exception
 * handling, startup and opening other apps or the Play Store. It also provides factories for data
 * loaders that run searches and load trees, article details, offer articles and user data, plus a
 * shared memory cache. Objects obtain the context through IAppContextAware.
 */
package de.brilevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import de.brilevia.app.module.IModule;
import de.brilevia.app.tma.TMA_Events;
import de.brilevia.config.Config;
import de.brilevia.config.Rights;
import de.brilevia.core.F;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.Trees;
import de.brilevia.object.UserInfo;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;

import java.util.List;
import java.util.Map;

public interface AppContext
{
    // http request headers for downloading bitmaps
    Map<String, String> getImageDownloadHeaders();

    Config getConfig();

    Rights getRights();

    TMA_Events getEvents();

    Context getContext();

    /**
     * Loader that turns a string key into a Bitmap.
     */
    IDataLoader<String, Bitmap> getBitmapDataLoader();

    String getCrmCustomerId();

    <T extends IModule> T getModule(Class<T> clazz);

    void onException(Exception mainException, Context c);

    Intent getStartIntent(Context c);

    /**
     * The flag chooses whether startup shows a splash screen.
     */
    void performStartup(Context c, boolean showSplash);

    String getString(int r);

    Integer getCode(Exception ex);

    void openInPlayStore(Context c, String packageName);

    void openExternalApp(Intent i, Context c);


    // Dataloader

    // Dataloader für Suchergebnis
    IDataLoader<Void, CountArtListOut> getUniversalSearchLoader(String searchText);

    // dataloader für fahrzeugsuche
    IDataLoader<Void, VehicleSearchResult> getVehicleSearchLoader(String searchText, ECatalogType eCatType);

    // global data cache
    MemoryCache<Object, Object> getGlobalCache();

    //=======Artikelliste=============================================================

    // data loader for ProductGroup-Tree
    IDataLoader<Void, Trees> getTreesDataLoder();

    /**
     * Unlike the Void-keyed loaders, this one takes an ArticleListSearchRequest as input on each
     * load. The vehicle key is a String here but an Integer in getParentArticlesDataLoader.
     */
    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getArticleSearchDataLoader(String vehicleKey, ArticleDirectSearchDomain type, boolean isUserSearch);

    //==========ArticleDetail==============================

    // data loader for parentArticle for Detailview
    IDataLoader<Void, ArticleDetail> getParentArticlesDataLoader(ECatalogType catType, ParentArticle parentArticle, Integer vehicleKey);

    /**
     * Loads the articles of an offer, found by its search number.
     */
    IDataLoader<Void, List<Article>> getArticleFromOfferDataLoader(String searchNumber);

    // Gebe den UserDataLoader zurück
    IDataLoader<Void, UserInfo> getUserDataLoader();

    // callback when session needs to be renewed
    F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew();
}
