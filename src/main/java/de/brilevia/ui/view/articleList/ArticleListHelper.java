/*
 * Turns an article search response into a filter event: the response's articles and page info are
 * added to the TMA state, and the result's and request's filter lists are bundled with the user's
 * assortment filter. Each of the three search variants (direct search, article list, premium
 * universal search) has its own FilterData constructor and its own event method. All three methods
 * hand the result to the same articleListFilterEvent on the app's event bus. EventKeywords carries
 * the strings that event receivers use to tell the filter parts apart.
 */
package de.brilevia.ui.view.articleList;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.PageInfo;
import de.brilevia.repository.data.PremiumUniversalSearchResult;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.PremiumUniversalSearchRequest;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;

import java.util.List;

public class ArticleListHelper {
    /**
     * Bundles everything an articleListFilterEvent receiver needs about the active filters. Each
     * constructor fills only the fields that its search variant has, and the rest stay null. The
     * direct search gives no criteria, the article list gives no search areas, and only the
     * universal search sets the uni fields, so receivers must check for null per field.
     */
    public static class FilterData {
        public List<GenArtFilterItem> genArts;
        public List<SearchAreaFilterItem> searchAreas;
        public List<SelectedCriterion> uniGenArts;
        public List<EinspeiserFilterItem> einspeiserFilterItems;
        public List<SelectedCriterion> uniEinspeisers;
        public List<ArticleListGroupFilterItem> criteria;
        public EventKeywords eventKeywords;
        public List<ArticleListCriterionFilterItem> uniCriterias;
        public Integer assortmentFilter;

        /**
         * For a direct search: search areas and generic articles come from the result, and the
         * selected suppliers come from the request. The criteria and all uni fields stay null.
         */
        public FilterData(Integer assortmentFilter, ArticleListSearchRequest request,
                ArticleDirectSearchResult result, EventKeywords eventKeywords) {
            this.assortmentFilter = assortmentFilter;
            this.searchAreas = result.SearchAreaCount;
            this.genArts = result.GenArts;
            this.einspeiserFilterItems = request.SelectedEinspeiser;
            this.eventKeywords = eventKeywords;
        }

        /**
         * For an article list: generic articles come from the result, while the selected suppliers
         * and criteria come from the request. The searchAreas field stays null.
         */
        public FilterData(Integer assortmentFilter, ArticleListRequest request, ArticleListResult result,
                EventKeywords eventKeywords) {
            this.assortmentFilter = assortmentFilter;
            this.genArts = result.GenArts;
            this.einspeiserFilterItems = request.SelectedEinspeiser;
            this.criteria = request.SelectedCriteria;
            this.eventKeywords = eventKeywords;
        }

        /**
         * For a premium universal search, only the uni fields are set: generic articles from the
         * result, suppliers and criteria from the request.
         */
        public FilterData(Integer assortmentFilter, PremiumUniversalSearchRequest request,
                PremiumUniversalSearchResult result,
                EventKeywords eventKeywords) {
            this.assortmentFilter = assortmentFilter;
            this.uniGenArts = result.GenArts;
            this.uniEinspeisers = request.SelectedEinspeiser;
            this.uniCriterias = request.SelectedCriteria;
            this.eventKeywords = eventKeywords;
        }
    }

    public static class EventKeywords {
        public String criteriaKeyWord;
        public String genArtOptionsKeyWord;
        public String supplierOptionKeyWord;

        public EventKeywords(String criteriaKeyWord, String genArtOptionsKeyWord, String supplierOptionKeyWord) {
            this.criteriaKeyWord = criteriaKeyWord;
            this.genArtOptionsKeyWord = genArtOptionsKeyWord;
            this.supplierOptionKeyWord = supplierOptionKeyWord;
        }

        /**
         * Leaves criteriaKeyWord null, for callers that have no criteria filter.
         */
        public EventKeywords(String genArtOptionsKeyWord, String supplierOptionKeyWord) {
            this.genArtOptionsKeyWord = genArtOptionsKeyWord;
            this.supplierOptionKeyWord = supplierOptionKeyWord;
        }
    }

    /**
     * The page count is derived by the result from the request's page size, so a page size of 20
     * gives PageInfo(PageIndex, that count, 20). The assortment filter is read from the user
     * config at the moment the event fires. A null ExtendedAssortment is passed to F.defaultIfNull
     * with false as the fallback.
     */
    public static void ArticleListFilterEvent(AppContext app, TMA_State tma, ArticleListSearchRequest request,
            ArticleDirectSearchResult result, EventKeywords eventKeywords) {

        // The state returned by addArticleList, not the one passed in, is what goes into the
        // event.
        tma = tma.addArticleList(result.Articles,
                new PageInfo(request.PageIndex, result.getPageCount(request.PageSize), request.PageSize));

        FilterData filterData = new FilterData(
                app.getConfig().getUserConfig().getAssortmentFilter(),
                request, result, eventKeywords);

        app.getEvents().articleListFilterEvent(tma, filterData,
                F.defaultIfNull(request.ExtendedAssortment, false));
    }

    /**
     * Unlike the other two methods, the page count is taken directly from result.ArtListOut
     * instead of being computed from the page size, and the articles come from ArtListOut.Artikel.
     */
    public static void UniversalArticleListFilterEvent(AppContext app, TMA_State tma,
            PremiumUniversalSearchRequest request, PremiumUniversalSearchResult result,
            EventKeywords eventKeywords) {

        tma = tma.addArticleList(result.ArtListOut.Artikel,
                new PageInfo(
                        request.PageIndex,
                        result.ArtListOut.PageCount,
                        request.PageSize));

        FilterData filterData = new FilterData(
                app.getConfig().getUserConfig().getAssortmentFilter(),
                request, result, eventKeywords);

        app.getEvents().articleListFilterEvent(tma, filterData,
                F.defaultIfNull(request.ExtendedAssortment, false));
    }

    /**
     * This overload takes the same steps as the direct search one, but with the article list
     * request and result types.
     */
    public static void ArticleListFilterEvent(AppContext app, TMA_State tma, ArticleListRequest request,
            ArticleListResult result, EventKeywords keywords) {

        tma = tma.addArticleList(result.Articles,
                new PageInfo(request.PageIndex, result.getPageCount(request.PageSize), request.PageSize));

        FilterData filterData = new FilterData(app.getConfig().getUserConfig().getAssortmentFilter(), request, result,
                keywords);

        app.getEvents().articleListFilterEvent(tma, filterData,
                F.defaultIfNull(request.ExtendedAssortment, false));
    }
}
