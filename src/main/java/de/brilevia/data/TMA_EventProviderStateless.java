/*
 * Assembles analytics event objects for login, basket deletion, article keyword and EAN searches,
 * and order sending, each returned as TmaEventData. Each method creates a fresh event and fills it
 * from its arguments, the user configuration or device properties. Conversion of articles, list
 * counts and orders is delegated to TMA_EventProviderHelper, and no state is kept between calls.
 */
package de.brilevia.data;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.types.BasketPosition;
import de.brilevia.tmanalitics.data.types.enums;
import de.brilevia.tmanalitics.events.article.ArticleKeywordSearch;
import de.brilevia.tmanalitics.events.article.ArticleKeywordSearchEan;
import de.brilevia.tmanalitics.events.login.Login;
import de.brilevia.tmanalitics.events.shoppingCart.DeleteBasketPositions;
import de.brilevia.tmanalitics.events.shoppingCart.SendOrder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TMA_EventProviderStateless {


    /**
     * Collects screen size, OS version, memory, CPU ABI, device maker and model, and app version
     * into an insertion-ordered map. RAMTotal and ApplicationVersion may be stored as null when
     * their lookups fail, while NetworkType is added only when it is known.
     */
    public static TmaEventData getLoginEvent() {

        Login event = new Login();
        event.LoginType = enums.LoginType.FORM;

        final Context context = TeccatApp.getContext();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        event.ApplicationHostInformation = new LinkedHashMap<enums.EApplicationHostProperty, String>();
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.ScreenHeight, "" + dm.heightPixels);
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.ScreenWidth, "" + dm.widthPixels);
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.OperatingSystem, "Android");
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.OperatingSystemVersion, "" + android.os.Build.VERSION.SDK_INT);

        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.RAMTotal, TMA_EventProviderHelper.getRAMTotal());
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.RAMFree, TMA_EventProviderHelper.getFreeRam());
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.ProcessorType, Build.CPU_ABI);
        // The GraphicCard entry is filled with the manufacturer and model separated by a space.
        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.GraphicCard, String.format("%s %s", Build.MANUFACTURER, Build.MODEL));

        enums.NetworkType networkType = TMA_EventProviderHelper.getNetworkType(context);
        if (networkType != null)
            event.ApplicationHostInformation.put(enums.EApplicationHostProperty.NetworkType, "" + networkType.getCode());

        event.ApplicationHostInformation.put(enums.EApplicationHostProperty.ApplicationVersion, TMA_EventProviderHelper.getClientVersion(context));

        return event;
    }


    /**
     * The position list always has exactly one element, which is null when basketArticle is null.
     * Availability comes from the erpData argument, not from the basket article's own ErpData.
     */
    public static TmaEventData getDeleteBasketPositionsEvent(BasketArticle basketArticle, ErpData erpData) {
        DeleteBasketPositions event = new DeleteBasketPositions();
        BasketPosition basketPosition = null;
        if (basketArticle != null) {
            basketPosition = new BasketPosition();
            basketPosition.Article = TMA_EventProviderHelper.getArticleBase(basketArticle.article, erpData);
            basketPosition.Quantity = basketArticle.getQuantity();
        }

        event.PositionList = new BasketPosition[]{basketPosition};
        return event;
    }

    public static TmaEventData getArticleKeywordSearchEvent(String keyword, HashMap<Integer, List<GenericArticleItem<Article>>> map) {
        ArticleKeywordSearch event = new ArticleKeywordSearch();

        // Search critria
        event.Keyword = keyword;
        // No page info is passed, so ListInfo.PagingInformation is null; the OE and article-number
        // search flags are always false here.
        event.ListInfo = TMA_EventProviderHelper.getArticleListInformation(map, null);

        event.ManufacturerOE = null;
        event.OESearch = false;
        event.SearchForSArtNo = false;
        event.SearchForWArtNo = false;
        event.Vehicle = null;
        return event;
    }

    public static TmaEventData getArticleKeywordSearchEanEvent(String keyword, HashMap<Integer, List<GenericArticleItem<Article>>> map) {
        ArticleKeywordSearchEan event = new ArticleKeywordSearchEan();
        event.KeywordEan = keyword;
        // Same list counting as the keyword search, with the term stored in the EAN field.
        event.ListInfo = TMA_EventProviderHelper.getArticleListInformation(map, null);
        return event;
    }

    public static TmaEventData getSendOrderEvent(List<BasketArticle> basketArticles, String memo, String shipmentMode, String articleSeriesKey) {
        SendOrder event = new SendOrder();

        // getOrder always returns a new Order, so its fields can be set directly. Currency and
        // customer come from the user configuration, articleSeriesKey becomes the order id, and
        // the phone-sales values come from the app rights and the CRM customer id.
        event.Order = TMA_EventProviderHelper.getOrder(basketArticles);
        event.Order.CurrencyId = getAppContext().getConfig().getUserConfig().getWkz();
        event.Order.CustomerId = getAppContext().getConfig().getUserConfig().getCustomerNo();
        event.Order.Id = articleSeriesKey;
        event.Order.Memo = memo;
        event.Order.OrderType = TMA_EventProviderHelper.getOrderType();
        event.Order.ShipmentMode = shipmentMode;
        event.PhoneSalesEnabled = getAppContext().getRights().accessPhoneSales();
        event.PhoneSalesCustomerId = getAppContext().getCrmCustomerId();

        return event;
    }

    static AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }
}
