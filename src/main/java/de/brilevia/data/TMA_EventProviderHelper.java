/*
 * Converts the app's catalog, vehicle, article, basket and ERP objects into the data types used by
 * analytics events. It also gathers device facts such as free memory, storage, network type and
 * app version. Every method is static except getArticleOE, none keeps state, and many of the
 * mappers return null (or an UNDEFINED module) for null or unmapped input. The composite builders
 * call the small mappers: getOrder goes through getOrderPosition to getArticleBase and
 * getPriceList, which uses fromPriceCode, and getArticleListInformation uses getPagingInformation.
 * Configuration and system services come through getAppContext.
 */
package de.brilevia.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.GenericPart;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.object.GenericArticle;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.parts.ArticleKritNr;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.repository.data.PageInfo;
import de.brilevia.tmanalitics.data.types.ArticleBase;
import de.brilevia.tmanalitics.data.types.ArticleCriteriaSearchData;
import de.brilevia.tmanalitics.data.types.ArticleCriterion;
import de.brilevia.tmanalitics.data.types.ArticleListInformation;
import de.brilevia.tmanalitics.data.types.ArticleOE;
import de.brilevia.tmanalitics.data.types.CarGraphicSearchData;
import de.brilevia.tmanalitics.data.types.GenArtSupplierPair;
import de.brilevia.tmanalitics.data.types.Order;
import de.brilevia.tmanalitics.data.types.OrderPosition;
import de.brilevia.tmanalitics.data.types.PagingInformation;
import de.brilevia.tmanalitics.data.types.Vehicle;
import de.brilevia.tmanalitics.data.types.VehicleSearchData;
import de.brilevia.tmanalitics.data.types.enums;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TMA_EventProviderHelper {

    /**
     * Builds one pair per article from GenArtNr and EinspNr, and the LinkedHashSet keeps the
     * articles' order. A null list returns null, and elements of the list must not be null.
     */
    public static Collection<GenArtSupplierPair> getGenArtSupplierPairList(List<Article> articles) {
        if (articles == null) return null;
        Set<GenArtSupplierPair> articleIdList = new LinkedHashSet<GenArtSupplierPair>();

        for (Article article : articles) {
            GenArtSupplierPair genArtSuppPair = new GenArtSupplierPair();
            genArtSuppPair.genArtId = article.GenArtNr;
            genArtSuppPair.supplierId = article.EinspNr;
            articleIdList.add(genArtSuppPair);
        }

        return articleIdList;
    }

    /**
     * Copies the manufacturer, model and type numbers from the catalog vehicle; getTypeNr() must
     * be non-null because it is unboxed with intValue(). The vehicle type comes from the catalog
     * kind, not from the vehicle, and is null when the catalog is null or unmapped.
     */
    public static Vehicle getVehicle(ECatalogType catalog, CatalogType vehicle) {
        if (vehicle == null) {
            return null;
        }

        Vehicle eventVehicle = new Vehicle();
        eventVehicle.ManufacturerId = vehicle.getKherNR();
        eventVehicle.ModelId = vehicle.getKModNr();
        eventVehicle.TypeId = vehicle.getTypeNr().intValue();
        eventVehicle.VehicleType = TMA_EventProviderHelper.getVehicleType(catalog);
        return eventVehicle;
    }

    /**
     * Maps the four catalog kinds onto event vehicle types. The switch has no default, so any
     * other constant leaves the result null, as does a null input.
     */
    public static enums.EVehicleType getVehicleType(ECatalogType catalogType) {
        enums.EVehicleType vehicleType = null;
        if (catalogType == null)
            return vehicleType;

        switch (catalogType) {

            case Pkw:
                vehicleType = enums.EVehicleType.PASSENGERCAR;
                break;
            case Nkw:
                vehicleType = enums.EVehicleType.COMMERCIALVEHICLE;
                break;
            case Lcv:
                vehicleType = enums.EVehicleType.LCV;
                break;
            case Motorcycle:
                vehicleType = enums.EVehicleType.MOTORCYCLE;
                break;
        }
        return vehicleType;
    }

    /**
     * A null vehicle passes a null source on, which yields null.
     */
    public static enums.EVehicleIdentificationType getVehicleIdentificationTypeId(CatalogType vehicle) {
        return getVehicleIdentificationType(vehicle != null ? vehicle.Source : null);
    }

    /**
     * Keyword searches carry no construction-type filter and are reported with the Topmotive data
     * provider.
     */
    public static CarGraphicSearchData getCarKeywordSearchEventSearchData() {
        return getCarSearch(null, enums.EDataProvider.Topmotive);
    }

    /**
     * Layout is fixed to Table for every search built here; only the filter and the provider vary.
     */
    public static CarGraphicSearchData getCarSearch(Integer constructionType, enums.EDataProvider dataProvider) {
        CarGraphicSearchData searchData = new CarGraphicSearchData();
        searchData.ConstructionTypeFilter = getCarConstructionType(constructionType);
        searchData.Layout = enums.EGraphicSearchLayout.Table;
        searchData.DataProvider = dataProvider;

        return searchData;
    }

    static enums.ECarConstructionType getCarConstructionType(Integer constructionType) {
        return enums.ECarConstructionType.fromCode(constructionType);
    }

    /**
     * The vehicleType argument lands in the manufacturerId slot of getVehicleSearch, while the
     * year and both model group ids stay null.
     */
    public static VehicleSearchData getCarKeywordSearchEventVehicleSearch(Integer vehicleType, int resultCount) {
        return getVehicleSearch(null, vehicleType, null, null, resultCount);
    }

    public static VehicleSearchData getVehicleSearch(Integer constructionYear, Integer manufacturerId,
                                                     Integer upperModelGroupId, Integer modelGroupId, int resultCount) {
        VehicleSearchData vehicleSearchData = new VehicleSearchData();
        vehicleSearchData.ConstructionYearFilter = constructionYear;
        vehicleSearchData.ManufacturerId = manufacturerId;
        // Manufacturer and model-group priorities are read from the user configuration on every
        // call, passed through F.toInteger and F.defaultIfNull with 0.
        vehicleSearchData.ManufacturerPriority = F.defaultIfNull(F.toInteger(getAppContext().getConfig().getUserConfig().getPFltNrKHer()), 0);
        vehicleSearchData.ModelGroupId = modelGroupId;
        vehicleSearchData.ModelGroupPriority = F.defaultIfNull(F.toInteger(getAppContext().getConfig().getUserConfig().getPFltNrKMod()), 0);
        vehicleSearchData.ResultCount = resultCount;
        vehicleSearchData.UpperModelGroupId = upperModelGroupId;
        return vehicleSearchData;
    }

    /**
     * GenericArticleId keeps its default when genericArticle is null, supplierIds is stored as
     * given, and Keyword is always null here.
     */
    public static ArticleCriteriaSearchData getArticleSearchData(GenericArticle genericArticle,
                                                                 Map<ArticleKritNr, List<String>> criteria, List<Long> supplierIds, int resultsCount) {
        ArticleCriteriaSearchData sd = new ArticleCriteriaSearchData();
        sd.SupplierIdList = supplierIds;
        if (genericArticle != null) {
            sd.GenericArticleId = genericArticle.GENARTNR;
        }
        sd.CriteriaList = getCriteriaList(criteria);
        sd.Keyword = null;
        sd.ResultCount = resultsCount;
        return sd;
    }

    /**
     * Turns each criterion key into one top-level ArticleCriterion for its first value, with the
     * key's other values nested in that entry's OrCriteria. For example, {A:[x,y,z], B:[w]} gives
     * [A=x (OrCriteria A=y, A=z), B=w]. Keys whose list F.isNullOrEmpty flags are skipped, and
     * order follows the map's key iteration. A null map returns null, while an empty map returns
     * an empty list.
     */
    static List<ArticleCriterion> getCriteriaList(Map<ArticleKritNr, List<String>> map) {
        if (map == null) return null;

        ArticleCriterion tmaCriterion = null;
        List<ArticleCriterion> top = new ArrayList<ArticleCriterion>();
        List<ArticleCriterion> addTo = null;

        Iterator<ArticleKritNr> it = map.keySet().iterator();
        while (it.hasNext()) {
            ArticleKritNr key = it.next();
            List<String> values = map.get(key);
            if (F.isNullOrEmpty(values)) continue;
            // addTo is reset to the top list for each key, so the OR values of one criterion never
            // land in the previous criterion's OrCriteria.
            addTo = top;
            for (int i = 0; i < values.size(); i++) {
                String value = values.get(i);
                tmaCriterion = new ArticleCriterion();
                tmaCriterion.Description = key.KRITBEZ;
                tmaCriterion.Number = key.KRITNR;
                tmaCriterion.ValueRaw = value;
                // The first value always goes to the top list. addTo only switches to the new
                // OrCriteria list when more values follow, so the else branch never runs for
                // single-value keys.
                if (i == 0) {
                    top.add(tmaCriterion);
                    // further values of the same criterion are attached as OR criteria
                    if (values.size() > 1) {
                        tmaCriterion.OrCriteria = new ArrayList<ArticleCriterion>();
                        addTo = tmaCriterion.OrCriteria;
                    }
                } else {
                    addTo.add(tmaCriterion);
                }
            }
        }

        return top;

    }

    /**
     * Delegates to getArticle; the declared return type is the ArticleBase supertype.
     */
    public static ArticleBase getArticleBase(Article article, ErpData erpData) {
        return getArticle(article, erpData);

    }

    /**
     * Unlike the rest, this is an instance method, and rm must not be null. The OE number,
     * description and manufacturer are always set to empty strings and 0, so only the wholesaler
     * number and availability carry data.
     */
    public ArticleOE getArticleOE(TMA_State rm) {
        ArticleOE oe = new ArticleOE();
        if (rm.article != null) {
            oe.WholesalerArticleNo = rm.article.KArtNr;
        }
        if (rm.erpData != null) {
            if (rm.erpData.Availability != null) {
                oe.AvailState = F.toString(rm.erpData.Availability.getCode());
            }
            oe.AvailStateDescription = rm.erpData.AvailDescription;
        }

        oe.OEArticleNo = "";
        oe.ArticleDescr = "";
        oe.OEManufacturer = 0;

        return oe;
    }

    public static ArticleBase getArticleBase(Item item) {
        return getArticle(item);
    }

    /**
     * Maps an ERP item to an event article. Availability is read only when AvailState is present,
     * and its code is converted to text only when Availstate is set.
     */
    static de.brilevia.tmanalitics.data.types.Article getArticle(Item item) {
        if (item == null)
            return null;

        de.brilevia.tmanalitics.data.types.Article article = new de.brilevia.tmanalitics.data.types.Article();
        article.WholesalerArticleNo = item.TraderPartNr;

        if (item.AvailState != null) {
            if (item.AvailState.Availstate != null) {
                article.AvailState = F.toString(item.AvailState.Availstate.getCode());
            }
            article.AvailStateDescription = item.AvailState.AvailDescription;
        }

        article.SupplierArticleNo = item.PartNr;
        article.SupplierId = F.defaultIfNull(item.SupplierId, 0L);
        // Only the first generic part is reported; GenericArticleIds stays unset when the list is
        // empty or its first entry is null.
        if (!F.isNullOrEmpty(item.GenericPart)) {
            GenericPart gArt = item.GenericPart.get(0);
            if (gArt != null) {
                article.GenericArticleIds = new long[]{F.defaultIfNull(gArt.GenericPartNr, 0L)};
            }
        }

        return article;
    }

    /**
     * Unlike the Item overload, availability comes from the separate erpData, and GenArtNr is
     * always reported as a one-element id array.
     */
    public static de.brilevia.tmanalitics.data.types.Article getArticle(Article article, ErpData erpData) {
        if (article == null)
            return null;

        de.brilevia.tmanalitics.data.types.Article resultArticle = new de.brilevia.tmanalitics.data.types.Article();
        resultArticle.WholesalerArticleNo = article.KArtNr;
        if (erpData != null) {
            if (erpData.Availability != null) {
                resultArticle.AvailState = F.toString(erpData.Availability.getCode());
            }
            resultArticle.AvailStateDescription = erpData.AvailDescription;
        }
        resultArticle.SupplierArticleNo = article.EArtNr;
        resultArticle.SupplierId = article.EinspNr;
        resultArticle.GenericArticleIds = new long[]{article.GenArtNr};

        return resultArticle;
    }

    /**
     * ArticleCount sums the sizes of every list in the map, and WholesalerArticleCount is the size
     * of the list under key 1. For {1:[a,b], 2:[c]} this gives 3 and 2. A null map gives 0 and 0,
     * map values must not be null, and MaxListCount is always null.
     */
    public static ArticleListInformation getArticleListInformation(Map<Integer, List<GenericArticleItem<Article>>> articles, PageInfo pageInfo) {
        ArticleListInformation li = new ArticleListInformation();
        int totalArticles = 0;
        int wholesalerParts = 0;
        if (articles != null) {
            Iterator<List<GenericArticleItem<Article>>> it = articles.values().iterator();
            while (it.hasNext()) {
                List<GenericArticleItem<Article>> a = it.next();
                totalArticles += a.size();
            }
            List<GenericArticleItem<Article>> wholesalerList = articles.get(1);
            if (wholesalerList != null)
                wholesalerParts = wholesalerList.size();
        }
        li.ArticleCount = totalArticles;
        li.WholesalerArticleCount = wholesalerParts;
        li.MaxListCount = null;
        li.PagingInformation = getPagingInformation(pageInfo);
        return li;
    }

    /**
     * Copies page index, page count and page size one-to-one; a null input returns null.
     */
    public static PagingInformation getPagingInformation(PageInfo pageInfo) {
        if (pageInfo == null)
            return null;

        PagingInformation pagingInfo = new PagingInformation();

        pagingInfo.PageIdCurrent = pageInfo.PageIndex;
        pagingInfo.PageIdMax = pageInfo.PageCount;
        pagingInfo.PageSize = pageInfo.PageSize;

        return pagingInfo;
    }

    /**
     * Each basket article becomes an order position via getOrderPosition. The Order object is
     * created regardless of artList, so callers can set its other fields directly.
     */
    static Order getOrder(List<BasketArticle> artList) {
        Order order = new Order();
        order.Positions = F.translateNotNull(artList, new F.Function<BasketArticle, OrderPosition>() {
            @Override
            public OrderPosition perform(BasketArticle value) {
                return getOrderPosition(value);
            }
        });
        return order;
    }

    /**
     * The basket item's own ErpData supplies both the article availability and the price list.
     */
    static OrderPosition getOrderPosition(BasketArticle item) {
        if (item == null)
            return null;

        OrderPosition op = new OrderPosition();
        op.Article = getArticleBase(item.article, item.ErpData);
        op.Quantity = item.getQuantity();
        op.PriceList = getPriceList(item.ErpData);
        return op;
    }

    /**
     * Keeps one price per event price type. Codes that fromPriceCode cannot map are dropped, and a
     * later price of the same type overwrites the value while keeping the first insertion
     * position. For example, [(uvp,10.0), (unmapped,5.0), (uvp,12.0)] gives
     * {RecommendedRetailPrice=12.0}. Returns null when the ERP data, its item or its price list is
     * missing.
     */
    static Map<enums.EPriceType, Double> getPriceList(ErpData rm) {
        if (rm == null || rm.Item == null || rm.Item.Prices == null) {
            return null;
        }

        Map<enums.EPriceType, Double> priceList = new LinkedHashMap<enums.EPriceType, Double>();

        for (Price p : rm.Item.Prices) {
            enums.EPriceType type = fromPriceCode(p.PriceCode);
            if (type != null)
                priceList.put(type, p.Value);
        }

        return priceList;
    }

    /**
     * Most modules report as ARTICLE_LIST and the search-type modules as START_PAGE. Detail,
     * parts-list, accessory, offer, fast-click, tree and ERP-info modules get their own values,
     * and null or any unlisted module gives UNDEFINED.
     */
    public static enums.EModule getModule(TecCatModule module) {
        if (module == null)
            return enums.EModule.UNDEFINED;

        switch (module) {
            case Catalog:
                return enums.EModule.ARTICLE_LIST;

            case ArticleCatalog:
                return enums.EModule.ARTICLE_LIST;

            case ArticleSearch:
                return enums.EModule.START_PAGE;

            case VehicleSearch:
                return enums.EModule.ARTICLE_LIST;

            case PremiumUniversalSearch:
                return enums.EModule.START_PAGE;

            case Top10GenericArticles:
                return enums.EModule.ARTICLE_LIST;

            case RepairTimes_AWDOC:
                return enums.EModule.ARTICLE_LIST;

            case RepairTimes_AUTODATA:
                return enums.EModule.ARTICLE_LIST;

            case ServiceData_HAYNESPRO:
                return enums.EModule.ARTICLE_LIST;

            case ServiceData_AUTODATA:
                return enums.EModule.ARTICLE_LIST;

            case DAT:
                return enums.EModule.ARTICLE_LIST;

            case EUROTAX:
                return enums.EModule.ARTICLE_LIST;

            case ReferenceNumberList:
                return enums.EModule.ARTICLE_LIST;

            case PartList:
                return enums.EModule.ARTICLE_DETAILS_PARTSLIST;

            case AccessoryList:
                return enums.EModule.AERTICLE_DETAILS_ACCESSORYLIST;

            case ReplacementPartList:
                return enums.EModule.ARTICLE_LIST;

            case UtilityNumberList:
                return enums.EModule.ARTICLE_LIST;

            case Offers:
                return enums.EModule.SPECIALOFFER;

            case ArticleDetails:
                return enums.EModule.ARTICLE_DETAILS;

            case FastClick:
                return enums.EModule.FAST_CLICK;

            case MiniFastClick:
                return enums.EModule.FAST_CLICK_MINI;

            case Search:
                return enums.EModule.START_PAGE;

            case ArticleSearchTree:
                return enums.EModule.ARTICLE_SEARCH_TREE;

            case ArticleList:
                return enums.EModule.ARTICLE_LIST;

            case ErpInformation:
                return enums.EModule.ARTICLE_ERPINFOFORM;

        }

        return enums.EModule.UNDEFINED;
    }

    /**
     * Looks the code up through EPriceCode.get. A null code, a null lookup result, or a constant
     * not covered by the switch yields null, and getPriceList then drops the price.
     */
    static enums.EPriceType fromPriceCode(Short priceCode) {
        if (priceCode == null)
            return null;

        enums.EPriceType result = null;
        EPriceCode priceCodeEnum = EPriceCode.get(priceCode);
        if (priceCodeEnum != null) {
            switch (priceCodeEnum) {
                case unbekannt:
                    result = enums.EPriceType.Undefined;
                    break;
                case uvp:
                    result = enums.EPriceType.RecommendedRetailPrice;
                    break;
                case at:
                    result = enums.EPriceType.ExchangePrice;
                    break;
                case pfand:
                    result = enums.EPriceType.OldPartValue;
                    break;
                case ek:
                    result = enums.EPriceType.PurchasePrice;
                    break;
                case vk:
                    result = enums.EPriceType.SellingPrice;
                    break;
                case netto:
                    result = enums.EPriceType.NetPrice;
                    break;
                case beschaffung:
                    result = enums.EPriceType.PurchasingCosts;
                    break;
                case werkstattpreis:
                    result = enums.EPriceType.WorkshopPrice;
                    break;
                case kalkuliert_ohne_mwst:
                    result = enums.EPriceType.CalculatedWithoutVat;
                    break;
                case kalkuliert_mit_mwst:
                    result = enums.EPriceType.CalculatedWithVat;
                    break;
                case aktionspreis:
                    result = enums.EPriceType.SpecialPrice;
                    break;

            }
        }
        return result;
    }

    /**
     * Maps how the vehicle was chosen onto the event identification type; null or unlisted sources
     * give null.
     */
    public static enums.EVehicleIdentificationType getVehicleIdentificationType(ETypeSource source) {
        enums.EVehicleIdentificationType id = null;
        if (source == null)
            return id;

        switch (source) {
            case Catalog:
                id = enums.EVehicleIdentificationType.VehicleTree;
                break;
            case Search_TecDoc:
                id = enums.EVehicleIdentificationType.KTypNo;
                break;
            case Article:
                id = enums.EVehicleIdentificationType.ArticleRelatedVehicleSelection;
                break;
            case SearchManufacturer:
                id = enums.EVehicleIdentificationType.KeywordSearch;
                break;
            case Search_KBA:
                id = enums.EVehicleIdentificationType.KBA_No;
                break;
            case Search_ESA:
                id = enums.EVehicleIdentificationType.KeyNo_Swiss_ESA;
                break;
        }

        return id;
    }

    /**
     * Every order built here is reported as a web service order.
     */
    public static enums.EOrderType getOrderType() {
        return enums.EOrderType.WebService;
    }


    /**
     * Returns available memory in whole megabytes as text: availMem is divided by 0x100000 (1
     * MiB), so 2147483648 bytes gives "2048".
     */
    static String getFreeRam() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getAppContext().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return String.valueOf(mi.availMem / 0x100000L);
    }

    static String getFreeStorage() {
        // Measures free space on the external storage root directory.
        StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return String.valueOf(getFreeStorage(externalStatFs));
    }

    @SuppressWarnings("deprecation")
    private static long getFreeStorage(StatFs statFs) {
        // The long-returning StatFs getters exist from API 18. On older devices the block size is
        // cast to long before multiplying, so the product of two ints cannot overflow. The byte
        // total is divided by 1048576 to give megabytes, e.g. 4096 * 262144 bytes gives 1024.
        return (Build.VERSION.SDK_INT >= 18
                ? (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong())
                : ((long) statFs.getBlockSize() * statFs.getAvailableBlocks())) / 1048576L;
    }


    /**
     * Reads only the first line of /proc/meminfo, the MemTotal entry, and returns the text after
     * the column gap. The regex needs a space plus at least one more whitespace character, so for
     * "MemTotal:        3882924 kB" the single space before kB does not split, and the result is
     * "3882924 kB". Any failure, including an empty file or a line without such a gap, returns
     * null.
     */
    static String getRAMTotal() {
        BufferedReader reader = null;
        String memory = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            memory = reader.readLine();
            memory = memory.split(" \\s+")[1];
        } catch (Exception e) {
            return null;
        } finally {
            // Errors on close are only logged and do not change the returned value.
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return memory;
    }

    /**
     * Only an active, connected network is classified: Wi-Fi becomes WIFI and mobile data becomes
     * G3. Other network types, no connection, or any exception give null.
     */
    static enums.NetworkType getNetworkType(Context context) {
        enums.NetworkType networkType = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {// WiFi/LAN
                    networkType = enums.NetworkType.WIFI;
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {// 2G/3G
                    networkType = enums.NetworkType.G3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;


    }

    /**
     * Formats as versionName(versionCode), e.g. "1.2(5)"; any exception is swallowed and null is
     * returned.
     */
    public static String getClientVersion(Context ctx) {
        String version = null;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = String.format("%s(%s)", pInfo.versionName, pInfo.versionCode);
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * Shared access point for the user configuration and the Android context used above.
     */
    static AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }



}
