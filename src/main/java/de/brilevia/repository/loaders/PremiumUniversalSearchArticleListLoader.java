/*
 * Loads one page of a universal article search and the filter data that goes with it. run makes
 * three web service calls in a fixed order: the article list, then the GenArts and Einspeiser
 * lists, then the criteria groups. Each call is built from the same query and the selections held
 * in the request. The article-list step writes the search level and total count back into the
 * request, and the later calls read those updated values. Returned criteria groups are then merged
 * with the request's existing criteria so that earlier selections carry over.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.method.parts.uni.search.ReadCriteria;
import de.brilevia.method.parts.uni.search.ReadGenArtEinspeiser;
import de.brilevia.method.parts.uni.search.V4.MReadArtList;
import de.brilevia.object.parts.uni.CriteriaGroup;
import de.brilevia.object.parts.uni.ReadArtListOut_V2;
import de.brilevia.object.parts.uni.ReadGenArtEinspeiserOut;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.repository.data.PremiumUniversalSearchResult;
import de.brilevia.repository.data.ReadArtListOut;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.PremiumUniversalSearchRequest;
import de.brilevia.ws.WebServiceV4;

import java.util.Collection;
import java.util.List;

public class PremiumUniversalSearchArticleListLoader extends AsyncDataLoader<PremiumUniversalSearchRequest, PremiumUniversalSearchResult>
{
    /**
     * Search text fixed at construction; every call in run uses it, not anything in the request.
     */
    String Query;

    EAddOnAssortmentFilter assortmentFilter;

    public PremiumUniversalSearchArticleListLoader(String query)
    {
        Query = query;
        // Read once when the loader is created, so later changes to the user configuration do not
        // reach this instance.
        assortmentFilter = getAppContext().getConfig().getUserConfig().getAssortmentFilterEnum();
    }

    /**
     * The order of steps matters: getArticleList updates request.SearchLevel and
     * request.ArtListCount, and both later calls read them. Any thrown exception aborts run, so no
     * partially filled result is returned.
     */
    @Override
    protected PremiumUniversalSearchResult run(Handler handler, PremiumUniversalSearchRequest request) throws Exception
    {

        PremiumUniversalSearchResult result = new PremiumUniversalSearchResult();

        result.ArtListOut = getArticleList(Query, request);

        ReadGenArtEinspeiserOut genArtEinsp = getGenArtEinsp(Query, request);
        result.GenArts = SelectedCriterion.fromGenArts(genArtEinsp.GenArts);
        result.Einspeiser = SelectedCriterion.fromEinspeisers(genArtEinsp.Einspeiser);

        // Runs after the facet call and receives the ArtListCount set by the first step, for
        // example 120 when the service reported MaxCount 120.
        result.Criteria = getCriterias(Query, request);

        return result;
    }

    /**
     * Builds MReadArtList from the selected GenArts, Einspeiser and criteria plus paging, calls
     * the service and converts the V2 answer. As a side effect it stores the returned search level
     * and total count in the request.
     */
    ReadArtListOut getArticleList(String query, PremiumUniversalSearchRequest request) throws Exception
    {
        MReadArtList method = new MReadArtList(query, request.SearchLevel, //
                SelectedCriterion.getSelected(request.SelectedGenArts),//
                SelectedCriterion.getSelected(request.SelectedEinspeiser), //
                ArticleListCriterionFilterItem.getSelectedCriterias(request.SelectedCriteria),//
                request.PageIndex, request.PageSize);

        WebServiceV4 svc = new WebServiceV4();
        WebResponse resp = svc.getResponse(method);

        // An exception carried by the response is rethrown as is, so the caller sees the service's
        // own error.
        if (resp.getException() != null)
            throw resp.getException();

        ReadArtListOut result = convert((ReadArtListOut_V2) resp.getData());

        // Reset first so a count from an earlier page never remains if the new answer brings none.
        request.ArtListCount = 0;
        if (result != null)
        {
            // The service's search level replaces the requested one, so the following facet and
            // criteria calls search at that level.
            request.SearchLevel = result.SearchLevel;
            // A missing MaxCount counts as 0.
            request.ArtListCount = F.defaultIfNull(result.MaxCount,0);
        }

        return result;

    }

    /**
     * Same filter arguments as the article list but without paging. It returns the service's
     * GenArts/Einspeiser answer unconverted.
     */
    ReadGenArtEinspeiserOut getGenArtEinsp(String query, PremiumUniversalSearchRequest request) throws Exception
    {
        ReadGenArtEinspeiser method = new ReadGenArtEinspeiser(query, request.SearchLevel, //
                SelectedCriterion.getSelected(request.SelectedGenArts),//
                SelectedCriterion.getSelected(request.SelectedEinspeiser), //
                ArticleListCriterionFilterItem.getSelectedCriterias(request.SelectedCriteria));

        WebServiceV4 svc = new WebServiceV4();
        WebResponse resp = svc.getResponse(method);

        if (resp.getException() != null)
            throw resp.getException();

        return (ReadGenArtEinspeiserOut) resp.getData();

    }

    /**
     * Also passes the article count from getArticleList. It wraps each returned CriteriaGroup in a
     * filter item and merges in the request's current criteria.
     */
    List<ArticleListCriterionFilterItem> getCriterias(String query, PremiumUniversalSearchRequest request) throws Exception
    {
      
        ReadCriteria method = new ReadCriteria(query, request.SearchLevel, request.ArtListCount, //
                SelectedCriterion.getSelected(request.SelectedGenArts),//
                SelectedCriterion.getSelected(request.SelectedEinspeiser), //
                ArticleListCriterionFilterItem.getSelectedCriterias(request.SelectedCriteria));

        WebServiceV4 svc = new WebServiceV4();
        WebResponse resp = svc.getResponse(method);

        if (resp.getException() != null)
            throw resp.getException();

        List<ArticleListCriterionFilterItem> items = F.<CriteriaGroup, ArticleListCriterionFilterItem> translateNotNull((Collection<CriteriaGroup>) resp.getData(),
                new F.Function<CriteriaGroup, ArticleListCriterionFilterItem>()
                {

                    @Override
                    public ArticleListCriterionFilterItem perform(CriteriaGroup input)
                    {
                        return new ArticleListCriterionFilterItem(input);
                    }

                });

        // Without this merge, the criteria lists would be rebuilt from the new service answer
        // alone, and the user's earlier selections would not carry over.
        setChecked(request.SelectedCriteria, items);

        return items;

    }

    /**
     * Matches new and existing groups by name in a nested loop, so the cost is new × existing. If
     * either list is null, nothing changes. If two existing groups share a name, both are merged
     * in turn, and the last one's items end up on the new group.
     */
    private void setChecked(List<ArticleListCriterionFilterItem> orgCriteriaFilterItems, List<ArticleListCriterionFilterItem> newCriteriaFilterItems)
    {
        if (orgCriteriaFilterItems == null || newCriteriaFilterItems == null)
            return;

        for (ArticleListCriterionFilterItem newCriteria : newCriteriaFilterItems)
        {
            for (ArticleListCriterionFilterItem orgCriteria : orgCriteriaFilterItems)
            {
                if (newCriteria.getName().equals(orgCriteria.getName()))
                    setCriteriaChecked(orgCriteria, newCriteria);
            }
        }
    }

    /**
     * Every value checked in the new group also becomes checked on the first existing value with
     * the same Key. The new group then takes over the existing group's item list, so values that
     * appear only in the new list are dropped. Items must be ArticleListCriterionFilterItem
     * instances, because the casts read their Key.
     */
    private void setCriteriaChecked(ArticleListCriterionFilterItem orgCriteria, ArticleListCriterionFilterItem newCriteria)
    {
        for (ArticleListGroupFilterItem param : newCriteria.getItems())
        {
            if (param.isChecked())
            {
                String paramValue = ((ArticleListCriterionFilterItem) param).Key;

                for (ArticleListGroupFilterItem orgParam : orgCriteria.getItems())
                {
                    if (paramValue.equals(((ArticleListCriterionFilterItem) orgParam).Key))
                    {
                        orgParam.setChecked(true);
                        // Only the first existing value with a matching Key is checked.
                        break;
                    }
                }
            }
        }

        newCriteria.setItems(orgCriteria.getItems());
    }

    /**
     * Copies the paging fields unchanged and converts the articles with
     * ArticleConverter.convertV3.
     */
    static ReadArtListOut convert(ReadArtListOut_V2 source)
    {
        ReadArtListOut result = new ReadArtListOut();

        result.SearchLevel = source.SearchLevel;
        result.MaxCount = source.MaxCount;
        result.PageCount = source.PageCount;
        result.Artikel = ArticleConverter.convertV3(source.Artikel);

        return result;
    }

}
