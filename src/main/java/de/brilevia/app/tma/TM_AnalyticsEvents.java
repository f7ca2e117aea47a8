/*
 * Implements each hook by wrapping the event-specific construction in an EventBuilder and passing
 * it to post together with the optional TMA_State. post runs the builder at once, wraps the data
 * in a request with account, device, session, language, process and module fields taken from the
 * config and the state, then queues it on a single daemon thread that sends it with OkHttp. Static
 * helpers turn state into article, vehicle, search and criteria parts. The executor is the only
 * mutable member shared between calls.
 */
package de.brilevia.app.tma;

import android.util.Log;

import de.brilevia.app.AppContext;
import de.brilevia.config.Config;
import de.brilevia.config.TMAConfig;
import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.data.GenericArticleItem;
import de.brilevia.data.TMA_EventProviderHelper;
import de.brilevia.data.TMA_EventProviderStateless;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.object.parts.uni.Criterion;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.PageInfo;
import de.brilevia.tmanalitics.TMA_Exception;
import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.types.ArticleBase;
import de.brilevia.tmanalitics.data.types.ArticleCriterion;
import de.brilevia.tmanalitics.data.types.Vehicle;
import de.brilevia.tmanalitics.data.types.VehicleSearchData;
import de.brilevia.tmanalitics.data.types.enums;
import de.brilevia.tmanalitics.events.GenericTmaEventRequest;
import de.brilevia.tmanalitics.events.TmaEventResponse;
import de.brilevia.tmanalitics.events.article.ArticleAction;
import de.brilevia.tmanalitics.events.article.ArticleCriteriaSearch;
import de.brilevia.tmanalitics.events.article.ArticleListFiltered;
import de.brilevia.tmanalitics.events.article.PremiumUniPartsKeywordSearch;
import de.brilevia.tmanalitics.events.article.TreeNodeSelection;
import de.brilevia.tmanalitics.events.module.ModuleCall;
import de.brilevia.tmanalitics.events.shoppingCart.AddToBasket;
import de.brilevia.tmanalitics.events.vehicle.VehicleSearch;
import de.brilevia.tmanalitics.events.vehicle.VehicleSelection;
import de.brilevia.tmanalitics.events.webservice.ResponseTime;
import de.brilevia.tmanalitics.http.OkHttp;
import de.brilevia.ui.view.articleList.ArticleListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Builds each usage event from the caller's TMA_State (on the caller's thread, so later changes of
 * the screen's data do not leak into it) and posts it on a background thread to the analytics
 * endpoint (TMAConfig.WebServiceUrl). A failing endpoint is only logged.
 */
public class TM_AnalyticsEvents implements TMA_Events {

    static final String TAG = "TMA";

    /**
     * Event name shared by all external module hooks; the vehicle details hook uses its own name
     * instead.
     */
    static final String MODULE_CALL = "MODULE_CALL";

    final AppContext appContext;

    /**
     * A single thread sends the queued requests one at a time in the order they were posted; being
     * a daemon it does not hold up shutdown of the runtime while requests are pending.
     */
    final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TMA_Events");
            thread.setDaemon(true);
            return thread;
        }
    });

    public TM_AnalyticsEvents(AppContext appContext) {
        this.appContext = appContext;
    }

    //region login
    @Override
    public void login() {
        // Login carries no state, so the request gets no process id and its module comes from
        // getModule(null).
        post(null, new EventBuilder() {
            @Override
            TmaEventData build() {
                return TMA_EventProviderStateless.getLoginEvent();
            }
        });
    }
    //endregion

    //region article
    @Override
    public void articleErpInfoFormCall(TMA_State state) {
        // The article form hooks differ only in the event name; postArticleAction attaches the
        // article and vehicle parts of the state.
        postArticleAction("ARTICLE_ERPINFOFORM_CALL", state);
    }

    @Override
    public void articleDetailsFormCall(TMA_State state) {
        postArticleAction("ARTICLE_DETAILS_FORM_CALL", state);
    }

    @Override
    public void articleDetailsAccessoryFormCall(TMA_State state) {
        postArticleAction("ARTICLE_DETAILS_ACCESSORY_FORM_CALL", state);
    }

    @Override
    public void articleDetailsPartsListFormCall(TMA_State state) {
        postArticleAction("ARTICLE_DETAILS_PARTSLIST_FORM_CALL", state);
    }

    @Override
    public void articleDetailsRepairTimesFormCall(TMA_State state) {
        postArticleAction("ARTICLE_DETAILS_REPAIRTIMES_FORM_CALL", state);
    }

    @Override
    public void articlePdfCall(TMA_State state) {
        postArticleAction("ARTICLE_PDF_CALL", state);
    }

    @Override
    public void articleImageCall(TMA_State state) {
        postArticleAction("ARTICLE_IMAGE_CALL", state);
    }

    /**
     * Both parts are read inside build, which post runs on the caller's thread, so they reflect
     * the state as it is at the call.
     */
    void postArticleAction(final String event, final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                ArticleAction data = new ArticleAction(event);
                data.Article = getArticle(state);
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }

    @Override
    public void articleListFilterEvent(final TMA_State state, final ArticleListHelper.FilterData filterData, final boolean extendedAssortment) {
        // Built once, before post, and shared by the filter event and the keyword event below, so
        // both see the same grouping; a null article list gives a null map.
        final HashMap<Integer, List<GenericArticleItem<Article>>> articles = getArticleMap(state != null ? state.articleList : null);

        // This builder reads state fields directly, so with a null state build throws, post logs
        // it and nothing is sent; the keyword events below are then skipped as well.
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                ArticleListFiltered data = new ArticleListFiltered();
                data.Keyword = state.searchString;
                data.Vehicle = getVehicle(state);
                data.ListInfo = TMA_EventProviderHelper.getArticleListInformation(articles, state.pageInfo);
                data.GenArtSupplierPairs = TMA_EventProviderHelper.getGenArtSupplierPairList(state.articleList);

                // Without filter data only keyword, vehicle, list information, supplier pairs and
                // ExtendedAssortment are filled.
                if (filterData != null) {
                    data.SearchAreaOptions = TMA_FilterEventHelper.getSearchAreaOptionList(filterData.searchAreas);

                    // The catalog lists win; the universal-parts lists are used only when the
                    // catalog list is null, and the same order holds for the suppliers below.
                    data.GenericArticleOptions = filterData.genArts != null
                            ? TMA_FilterEventHelper.getGenArtOptionsList(filterData.genArts)
                            : TMA_FilterEventHelper.getUniGenArtOptionsList(filterData.uniGenArts);

                    data.SupplierOptions = filterData.einspeiserFilterItems != null
                            ? TMA_FilterEventHelper.getSuplierOptionList(filterData.einspeiserFilterItems)
                            : TMA_FilterEventHelper.getUniSuplierOptionList(filterData.uniEinspeisers);

                    // CriteriaList stays unset when neither criteria list exists.
                    if (filterData.criteria != null)
                        data.CriteriaList = TMA_FilterEventHelper.getCriteriaList(filterData.criteria);
                    else if (filterData.uniCriterias != null)
                        data.CriteriaList = TMA_FilterEventHelper.getUniCriteriaList(filterData.uniCriterias);

                    if (filterData.eventKeywords != null) {
                        data.CriteriaKeyword = filterData.eventKeywords.criteriaKeyWord;
                        data.GenericArticleOptionsKeyword = filterData.eventKeywords.genArtOptionsKeyWord;
                        data.SupplierOptionsKeyword = filterData.eventKeywords.supplierOptionKeyWord;
                    }

                    data.AssortmentFilter = filterData.assortmentFilter;
                }
                data.ExtendedAssortment = extendedAssortment;

                return data;
            }
        });

        // Both keyword events below read the state's module and search string, so they need a
        // state.
        if (state == null)
            return;

        // a list reached by a typed number is also reported as keyword search
        if (state.module == TecCatModule.EanNumberList) {
            post(state, new EventBuilder() {
                @Override
                TmaEventData build() {
                    return TMA_EventProviderStateless.getArticleKeywordSearchEanEvent(state.searchString, articles);
                }
            });
        } else if (state.module == TecCatModule.ArticleSearch && state.searchString != null) {
            // An article search without a search string sends only the filter event.
            post(state, new EventBuilder() {
                @Override
                TmaEventData build() {
                    return TMA_EventProviderStateless.getArticleKeywordSearchEvent(state.searchString, articles);
                }
            });
        }
    }

    @Override
    public void premiumUniPartsKeywordsSearch(final TMA_State state, final String keyword, final Integer pageCount,
                                              final List<SelectedCriterion> genArts, final List<SelectedCriterion> suppliers,
                                              final List<SelectedCriterion> criteria, final Integer pageIndex, final Integer pageSize) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                PremiumUniPartsKeywordSearch data = new PremiumUniPartsKeywordSearch();
                data.Keyword = keyword;
                // The loose paging arguments are packed into a PageInfo first, in the order index,
                // count, size.
                data.PagingInformation = TMA_EventProviderHelper.getPagingInformation(new PageInfo(pageIndex, pageCount, pageSize));
                data.GenericArticleOptions = TMA_FilterEventHelper.getUniGenArtOptionsList(genArts);
                data.SupplierOptions = TMA_FilterEventHelper.getUniSuplierOptionList(suppliers);
                // Criteria go through the local grouping helper, which ORs criteria of equal
                // number, while the generic article and supplier lists use TMA_FilterEventHelper.
                data.CriteriaList = getSelectedCriteriaList(criteria);
                return data;
            }
        });
    }
    //endregion

    //region vehicle
    @Override
    public void vehicleSelected(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                VehicleSelection data = new VehicleSelection();
                data.Vehicle = getVehicle(state);
                // The state's search string is sent as identification key, and the type id is
                // derived from state.type.
                data.IdentificationKey = state.searchString;
                data.IdentificationTypeId = TMA_EventProviderHelper.getVehicleIdentificationTypeId(state.type);
                data.ConstructionYearFilter = state.yearFilter;
                return data;
            }
        });
    }

    @Override
    public void vehicleDetailsFormCall(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                // Reported as a module call under its own event name rather than MODULE_CALL; the
                // called module is the screen's module taken from the state.
                ModuleCall data = new ModuleCall("VEHICLE_DETAILS_FORM_CALL");
                data.CalledModule = TMA_EventProviderHelper.getModule(state.module);
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }

    @Override
    public void carGraphicSearch(final TMA_State state, final int resultCount) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                VehicleSearch data = new VehicleSearch("CAR_GRAPHIC_SEARCH");
                // Only the graphic search adds search data, built from chasisFilter with the
                // Topmotive provider; the classic search below sends only the vehicle search part.
                data.SearchData = TMA_EventProviderHelper.getCarSearch(state.chasisFilter, enums.EDataProvider.Topmotive);
                data.VehicleSearch = getVehicleSearch(state, resultCount);
                return data;
            }
        });
    }

    @Override
    public void vehicleClassicSearch(final TMA_State state, final int resultCount) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                VehicleSearch data = new VehicleSearch("VEHICLE_CLASSIC_SEARCH");
                data.VehicleSearch = getVehicleSearch(state, resultCount);
                return data;
            }
        });
    }

    @Override
    public void vehicleCarKeywordSearchCall(final TMA_State state, final int resultCount, final String keyword) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                // When getVehicleType gives null for the catalog type, a null code is passed on
                // instead of calling getCode.
                enums.EVehicleType vehicleType = TMA_EventProviderHelper.getVehicleType(state.catalogType);

                VehicleSearch data = new VehicleSearch("CAR_KEYWORD_SEARCH");
                data.Keyword = keyword;
                data.SearchData = TMA_EventProviderHelper.getCarKeywordSearchEventSearchData();
                data.VehicleSearch = TMA_EventProviderHelper.getCarKeywordSearchEventVehicleSearch(
                        vehicleType != null ? vehicleType.getCode() : null, resultCount);
                return data;
            }
        });
    }
    //endregion

    //region product groups
    @Override
    public void treeNodeSelected(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                TreeNodeSelection data = new TreeNodeSelection();
                data.Vehicle = getVehicle(state);
                // The four node fields stay unset when the state holds no tree node.
                if (state.treeNode != null) {
                    data.NodeId = state.treeNode.NODE;
                    data.NodeName = state.treeNode.BEZ;
                    data.GroupId = state.treeNode.GRPID;
                    data.GroupName = state.treeNode.GRPBEZ;
                }
                return data;
            }
        });
    }

    /**
     * The sub ids of the state are the suppliers shown under the picked generic article.
     */
    @Override
    public void genericArticleSelected(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                ArticleCriteriaSearch data = new ArticleCriteriaSearch("GENERIC_ARTICLE_SELECTED");
                // The state's sub ids are passed as the third argument, and the result count is
                // F.count of the state's article list.
                data.SearchData = TMA_EventProviderHelper.getArticleSearchData(state.genericArticle, null,
                        state.genericArticleSubIds, F.count(state.articleList));
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }

    /**
     * The sub ids of the state are the generic articles shown under the picked supplier.
     */
    @Override
    public void supplierSelected(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                // Here the picked supplier is the single number taken from genericArticle.EINSPNR,
                // so the sub ids move to GenericArticleIds instead; without a generic article the
                // supplier list is null.
                List<Long> supplierIds = state.genericArticle != null
                        ? Collections.singletonList(state.genericArticle.EINSPNR) : null;

                ArticleCriteriaSearch data = new ArticleCriteriaSearch("SUPPLIER_SELECTED");
                data.SearchData = TMA_EventProviderHelper.getArticleSearchData(state.genericArticle, null,
                        supplierIds, F.count(state.articleList));
                data.GenericArticleIds = state.genericArticleSubIds;
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }
    //endregion

    //region modules
    @Override
    public void awDocRepairTimesModuleCall(TMA_State state) {
        // Each external module hook maps to one fixed EModule value; the hooks without an id send
        // a null ExternalId.
        postModuleCall(state, enums.EModule.REPTIMES_AWDOC, null);
    }

    @Override
    public void autoDataRepairTimesModuleCall(TMA_State state) {
        postModuleCall(state, enums.EModule.REPTIMES_AUTODATA, null);
    }

    @Override
    public void autoDataTechDataModuleCall(TMA_State state, String autoDataTypeId) {
        postModuleCall(state, enums.EModule.TECH_AUTODATA, autoDataTypeId);
    }

    @Override
    public void autodataServiceDataModuleCall(TMA_State state, String autoDataTypeId) {
        postModuleCall(state, enums.EModule.SERVICE_AUTODATA, autoDataTypeId);
    }

    @Override
    public void haynesServiceDataModuleCall(TMA_State state, Integer typeId) {
        postModuleCall(state, enums.EModule.SERVICE_HAYNES, F.toString(typeId));
    }

    @Override
    public void eurotax_GPI_ModuleCall(TMA_State state, Long carId) {
        postModuleCall(state, enums.EModule.GPI_EUROTAX, F.toString(carId));
    }

    @Override
    public void DAT_GPI_ModuleCall(TMA_State state, Integer vehicleId) {
        postModuleCall(state, enums.EModule.GPI_DAT, F.toString(vehicleId));
    }

    /**
     * Both the vehicle and the article of the state are attached, so a module opened with an
     * article in the state reports that article too.
     */
    void postModuleCall(final TMA_State state, final enums.EModule module, final String externalId) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                ModuleCall data = new ModuleCall(MODULE_CALL);
                data.CalledModule = module;
                data.Vehicle = getVehicle(state);
                data.Article = getArticle(state);
                data.ExternalId = externalId;
                return data;
            }
        });
    }
    //endregion

    //region shopping cart
    @Override
    public void addArticleToBasket(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                AddToBasket data = new AddToBasket("ADD_ARTICLE_TO_BASKET");
                data.Article = getArticle(state);
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }

    @Override
    public void addAlternativeToBasket(final TMA_State state) {
        post(state, new EventBuilder() {
            @Override
            TmaEventData build() {
                AddToBasket data = new AddToBasket("ADD_ALTERNATIVE_TO_BASKET");
                // The alternative goes in as Article and the state's own article as
                // OriginalArticle, so the event links the two.
                data.Article = TMA_EventProviderHelper.getArticleBase(state.alternativeArticle);
                data.OriginalArticle = getArticle(state);
                data.Vehicle = getVehicle(state);
                return data;
            }
        });
    }

    @Override
    public void sendOrder(final List<BasketArticle> articles, final String memo, final String shipmentMode, final String orderId) {
        // Order events carry no state, so their request has no process id and its module comes
        // from getModule(null).
        post(null, new EventBuilder() {
            @Override
            TmaEventData build() {
                return TMA_EventProviderStateless.getSendOrderEvent(articles, memo, shipmentMode, orderId);
            }
        });
    }

    @Override
    public void deleteBasketPositions(final BasketArticle basketArticle, final ErpData erpData) {
        post(null, new EventBuilder() {
            @Override
            TmaEventData build() {
                return TMA_EventProviderStateless.getDeleteBasketPositionsEvent(basketArticle, erpData);
            }
        });
    }
    //endregion

    //region web service
    @Override
    public void WSVC_ERP_ResponseTimestamp(final int itemCount, final int responseTime) {
        post(null, new EventBuilder() {
            @Override
            TmaEventData build() {
                // Both values are copied as given; no conversion or check happens here.
                ResponseTime data = new ResponseTime();
                data.ItemCount = itemCount;
                data.ResponseTime = responseTime;
                return data;
            }
        });
    }
    //endregion

    //region building
    /**
     * An OE article (state with an OE number) is sent as ArticleOE, any other as Article.
     */
    static ArticleBase getArticle(TMA_State state) {
        // A null state yields no article part, which is what the state-free callers of post rely
        // on.
        if (state == null)
            return null;

        // An OE number in the state takes priority over state.article; getArticleOE is an instance
        // method, hence the new helper object.
        if (state.oeNumber != null)
            return new TMA_EventProviderHelper().getArticleOE(state);

        return TMA_EventProviderHelper.getArticleBase(state.article, state.erpData);
    }

    /**
     * Null while no type is chosen.
     */
    static Vehicle getVehicle(TMA_State state) {
        // A type without a type number counts as no vehicle, just like a missing type or state.
        if (state == null || state.type == null || state.type.getTypeNr() == null)
            return null;

        return TMA_EventProviderHelper.getVehicle(state.catalogType, state.type);
    }

    /**
     * Unlike getVehicle this reads state without a null check; each of kHer, kSeries and kMod may
     * be null and then contributes a null number.
     */
    static VehicleSearchData getVehicleSearch(TMA_State state, int resultCount) {
        return TMA_EventProviderHelper.getVehicleSearch(state.yearFilter,
                state.kHer != null ? state.kHer.KHerNr : null,
                state.kSeries != null ? state.kSeries.Nr : null,
                state.kMod != null ? state.kMod.KModNr : null,
                resultCount);
    }

    /**
     * Key 1 holds the articles the trader sells under his own number, key 2 all others.
     */
    static HashMap<Integer, List<GenericArticleItem<Article>>> getArticleMap(List<Article> articles) {
        // A null list gives a null map, which is handed on as such to the list-information
        // helpers.
        if (articles == null)
            return null;

        // Both keys are created up front, so each is present even when no article falls into it.
        HashMap<Integer, List<GenericArticleItem<Article>>> map = new HashMap<Integer, List<GenericArticleItem<Article>>>();
        map.put(1, new ArrayList<GenericArticleItem<Article>>());
        map.put(2, new ArrayList<GenericArticleItem<Article>>());

        for (Article article : articles) {
            if (article == null)
                continue;

            // Example: an article whose KArtNr is null or empty lands under key 2, one with any
            // text under key 1; each item is labelled with the article's GenBez.
            int key = F.isNullOrEmpty(article.KArtNr) ? 2 : 1;
            map.get(key).add(new GenericArticleItem<Article>(article.GenBez, article));
        }

        return map;
    }

    /**
     * Selected criteria of the universal search. A criterion with the number of an earlier one is
     * OR-ed to it.
     */
    static List<ArticleCriterion> getSelectedCriteriaList(List<SelectedCriterion> items) {
        if (items == null)
            return null;

        List<ArticleCriterion> result = new ArrayList<ArticleCriterion>();
        for (SelectedCriterion item : items) {
            if (item == null)
                continue;

            ArticleCriterion criterion = new ArticleCriterion();
            // Only a catalog Criterion supplies a number; other sources carry group and query
            // parameter, have no number and so are never merged.
            if (item.Source instanceof Criterion) {
                Criterion source = (Criterion) item.Source;
                criterion.Description = source.KritBez;
                criterion.Number = source.KritNr;
                criterion.ValueRaw = source.KritVal;
            } else {
                criterion.Description = item.Group;
                criterion.ValueRaw = item.QueryParameter;
            }

            // Only the top-level entries are searched. Example: numbers 5, 7, 5 give two entries,
            // the first with number 5 holding the third in its OrCriteria; a criterion already
            // OR-ed is never a match target.
            ArticleCriterion first = null;
            if (criterion.Number != null) {
                for (ArticleCriterion c : result) {
                    if (criterion.Number.equals(c.Number)) {
                        first = c;
                        break;
                    }
                }
            }

            if (first != null) {
                if (first.OrCriteria == null)
                    first.OrCriteria = new ArrayList<ArticleCriterion>();
                first.OrCriteria.add(criterion);
            } else {
                result.add(criterion);
            }
        }

        return result;
    }

    /**
     * Called from post on the caller's thread, so account, session and language values are those
     * current when the event was raised, not when it is sent.
     */
    GenericTmaEventRequest createRequest(TmaEventData data, TMA_State state) {
        Config config = appContext.getConfig();
        TMAConfig tmaConfig = config.getTmaConfig();

        GenericTmaEventRequest request = new GenericTmaEventRequest(data);

        request.UserName = tmaConfig.UserName;
        request.Password = tmaConfig.Password;

        request.SystemId = getSystemId(config.getUserConfig().getTmaSystemId());
        // The application id depends only on the tablet flag of the config.
        request.ApplicationId = config.isTablet() ? enums.TmaApplicationId.DVSEAndroidTablet : enums.TmaApplicationId.DVSEAndroidPhone;

        request.TraderId = config.getTraderId();
        request.CustomerId = config.getCustId();
        request.UserId = config.getUsername();
        request.SessionId = config.getSessionId();
        request.LanguageId = config.getSprNr();

        // Without a state the request has no process id, and the module is whatever getModule
        // returns for null.
        request.ProcessId = state != null ? state.processId : null;
        request.Module = TMA_EventProviderHelper.getModule(state != null ? state.module : null);

        return request;
    }

    /**
     * Compares the stored code with the code of each TmaSystemId in turn; a null code, or one that
     * matches none, gives Undefined.
     */
    static enums.TmaSystemId getSystemId(Integer code) {
        if (code != null)
            for (enums.TmaSystemId id : enums.TmaSystemId.values())
                if (id.getCode() == code)
                    return id;

        return enums.TmaSystemId.Undefined;
    }
    //endregion

    //region sending
    abstract static class EventBuilder {
        /**
         * Keeps construction inside post's try, so an exception while building is logged there
         * instead of reaching the caller.
         */
        abstract TmaEventData build();
    }

    /**
     * Builds the event now and sends it in the background. No failure reaches the caller.
     */
    void post(TMA_State state, EventBuilder builder) {
        final GenericTmaEventRequest request;
        try {
            // Built here on the caller's thread; only the finished request crosses to the sender
            // thread.
            request = createRequest(builder.build(), state);
        } catch (Exception e) {
            Log.e(TAG, "event not built", e);
            return;
        }

        // Read for every event; with no URL configured the event is built and then dropped with a
        // warning.
        final String url = appContext.getConfig().getTmaConfig().WebServiceUrl;
        if (F.isNullOrEmpty(url)) {
            Log.w(TAG, "no analytics url, event " + request.Event + " not sent");
            return;
        }

        // Only queued here; the single sender thread sends events one after another in the order
        // posted.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send(url, request);
            }
        });
    }

    void send(String url, GenericTmaEventRequest request) {
        // The timer topic is named after the event and ended only when a response arrives; a
        // failure skips endTopic.
        DebugTimer timer = DebugTimer.startTopic("TMA " + request.Event);
        try {
            TmaEventResponse response = OkHttp.getInstance().getResponse(url, request, timer);
            // The HTTP code of the response becomes the text recorded with the topic.
            timer.endTopic(false, F.toString(response.HttpCode));
        } catch (TMA_Exception e) {
            // A TMA_Exception is caught before the general case so a refused event logs only its
            // message, while any other failure logs the exception itself.
            Log.w(TAG, "event " + request.Event + " refused: " + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "event " + request.Event + " not sent: " + e);
        }
    }
    //endregion
}
