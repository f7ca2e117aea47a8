/*
 * Analytics hooks the app calls at user actions: login, article screens, list filters, vehicle
 * searches, product-group picks, external module calls, basket changes and ERP response times.
 * Most take a TMA_State of the current screen, from which the implementation reads article,
 * vehicle, module and process id; the login, order, basket-deletion and response-time hooks carry
 * their data as plain arguments instead.
 */
package de.brilevia.app.tma;

import de.brilevia.data.TMA_State;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.BasketArticle;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.ui.view.articleList.ArticleListHelper;

import java.util.List;

/**
 * Usage events of the app. Every call builds one analytics event and sends it in the background.
 */
public interface TMA_Events {

    void login();

    // article
    void articleErpInfoFormCall(TMA_State state);

    void addArticleToBasket(TMA_State state);

    void addAlternativeToBasket(TMA_State state);

    void articleDetailsFormCall(TMA_State state);

    void articleDetailsAccessoryFormCall(TMA_State state);

    void articleDetailsPartsListFormCall(TMA_State state);

    void articleDetailsRepairTimesFormCall(TMA_State state);

    void articlePdfCall(TMA_State state);

    void articleImageCall(TMA_State state);

    /**
     * The implementation may send a second, keyword-search event here when the state's module is
     * the EAN number list, or an article search with a search string.
     */
    void articleListFilterEvent(TMA_State state, ArticleListHelper.FilterData filterData, boolean extendedAssortment);

    void premiumUniPartsKeywordsSearch(TMA_State state, String keyword, Integer pageCount,
                                       List<SelectedCriterion> genArts, List<SelectedCriterion> suppliers,
                                       List<SelectedCriterion> criteria, Integer pageIndex, Integer pageSize);

    // vehicle
    void vehicleSelected(TMA_State state);

    void vehicleDetailsFormCall(TMA_State state);

    /**
     * resultCount goes into the event's vehicle search data together with the state's year filter
     * and its kHer, kSeries and kMod numbers.
     */
    void carGraphicSearch(TMA_State state, int resultCount);

    void vehicleClassicSearch(TMA_State state, int resultCount);

    void vehicleCarKeywordSearchCall(TMA_State state, int resultCount, String keyword);

    // product groups
    void treeNodeSelected(TMA_State state);

    void genericArticleSelected(TMA_State state);

    void supplierSelected(TMA_State state);

    // modules
    void awDocRepairTimesModuleCall(TMA_State state);

    void autoDataRepairTimesModuleCall(TMA_State state);

    /**
     * The id arguments of the module hooks end up as the event's ExternalId; the numeric ones are
     * turned into text first.
     */
    void autoDataTechDataModuleCall(TMA_State state, String autoDataTypeId);

    void autodataServiceDataModuleCall(TMA_State state, String autoDataTypeId);

    void haynesServiceDataModuleCall(TMA_State state, Integer typeId);

    void eurotax_GPI_ModuleCall(TMA_State state, Long carId);

    void DAT_GPI_ModuleCall(TMA_State state, Integer vehicleId);

    // shopping cart
    void sendOrder(List<BasketArticle> articles, String memo, String shipmentMode, String orderId);

    void deleteBasketPositions(BasketArticle basketArticle, ErpData erpData);

    // web service
    void WSVC_ERP_ResponseTimestamp(int itemCount, int responseTime);
}
