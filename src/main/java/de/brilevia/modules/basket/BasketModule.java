/*
 * Creates one Basket per module instance and hands out data loaders for listing, deleting,
 * updating and sending basket items. onStart resets cached ERP data on all basket articles, then
 * shows the basket as a dialog on tablets and as an activity otherwise. The Kfz methods write the
 * basket, or a single article, as JSON into the dvseaware folder of the app's files directory.
 * They expose that file through a FileProvider content URI that carries the file name as a query
 * parameter.
 */
package de.brilevia.modules.basket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.modules.basket.repository.BasketDataLoader;
import de.brilevia.modules.basket.repository.DeleteBasketItemDataLoader;
import de.brilevia.modules.basket.repository.SendOrderDataLoader;
import de.brilevia.modules.basket.repository.UpdateBasketItemDataLoader;
import de.brilevia.modules.basket.repository.WebOrder10DataLoader;
import de.brilevia.modules.basket.repository.WebOrder24DataLoader;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.ui.BasketScreen;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.IDataLoader;
import de.brilevia.tools.Json;

import java.io.File;
import java.util.List;

public class BasketModule extends AppModule {
    public String LinkedKfzApplicationPackage;

    public BasketModule(AppContext appContext) {
        super(appContext);
        basket = new Basket(appContext);
    }

    public IDataLoader<Void, List<BasketArticle>> getDataLoader() {
        return new BasketDataLoader();
    }

    public IDataLoader<BasketArticle, Void> getDeleteItemDataLoader() {
        return new DeleteBasketItemDataLoader();
    }

    public IDataLoader<BasketArticle, Void> getUpdateItemDataLoader() {
        return new UpdateBasketItemDataLoader();
    }

    public IDataLoader<Void, SendOrderResponse> getSendOrderDataLoader(AppContext appContext, List<BasketArticle> basketList, OrderOptions orderOptions) {
        // Order modes "10" and "24" select the web order loaders, which receive only the basket
        // list. Any other mode uses SendOrderDataLoader, the only loader given the order options.
        switch (appContext.getConfig().getUserConfig().getOrderMode()) {
            case "10":
                return new WebOrder10DataLoader(basketList);
            case "24":
                return new WebOrder24DataLoader(basketList);
        }

        return new SendOrderDataLoader(basketList, orderOptions);
    }

    public Basket getBasket() {
        return basket;
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object param) {
        basket.resetErpData();

        if (appContext.getConfig().isTablet()) {
            BasketScreen.BasketDialogFragment.show(appContext, getFragmentManager(context));
        } else {
            BasketScreen.BasketActivity.start(context);
        }
    }

    //region KfzApplication

    public void sendBasketToKfzApp(Context context) {
        sendBasketToKfzApp(context, LinkedKfzApplicationPackage);
    }

    /**
     * The package name is built into the intent action, and FLAG_GRANT_READ_URI_PERMISSION lets
     * the receiving app read the content URI. The authority must match a FileProvider declared by
     * the app, or getUriForFile throws. That exception, like any failure here, is only printed,
     * and nothing is opened.
     */
    public void sendBasketToKfzApp(Context context, String packageName) {
        try {
            File folder = new File(new File(context.getFilesDir() + "/dvseaware"), "basket.json");
            String json = getKfzBasket();
            F.writeToFile(folder, json);

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider.dvseaware", folder);
            uri = uri.buildUpon().appendQueryParameter("file", folder.getName()).build();

            Intent intent = new Intent(String.format("de.brilevia.aware.action.%s", packageName));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/octet-stream");

            AppContext appContext = getAppContext();
            appContext.openExternalApp(intent, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites basket_article.json on each call, so an earlier URI then reads the latest
     * article's data. Returns null on any failure.
     */
    public Uri getBasketArticleTransfer(Context context, BasketArticle basketArticle) {
        try {
            File folder = new File(new File(context.getFilesDir() + "/dvseaware"), "basket_article.json");
            String json = getKfzBasketItem(basketArticle);
            F.writeToFile(folder, json);

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider.dvseaware", folder);
            uri = uri.buildUpon().appendQueryParameter("file", folder.getName()).build();

            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    String getKfzBasket() {
        return Json.toJson(KfzBasket.getKfzBasketItems(basket));
    }

    String getKfzBasketItem(BasketArticle basketArticle) {
        return Json.toJson(KfzBasket.getKfzBasketItem(basketArticle));
    }
    //endregion

    Basket basket;

    /**
     * Looks up the module instance registered in the app context under this class.
     */
    public static BasketModule get(AppContext appContext) {
        return appContext.getModule(BasketModule.class);
    }
}
