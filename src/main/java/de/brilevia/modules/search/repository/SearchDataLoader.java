/*
 * Runs a search on a background loader for the query and search context taken from a ModuleParam.
 * run picks one branch per context, and each branch calls an app-level loader and rethrows any
 * exception it reports. It then turns the result into a list of SearchItem entries, usually one
 * per non-empty result group, with the count as body text. A context matching no branch yields
 * null, while a search with no hits yields an empty list.
 */
package de.brilevia.modules.search.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.repository.data.ESearchType;
import de.brilevia.modules.search.repository.data.SearchItem;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.List;

public class SearchDataLoader extends AsyncDataLoader<Void, List<SearchItem>>
{
    String query;
    ESearchContext searchContext;

    public SearchDataLoader(ModuleParam moduleParam)
    {
        this.query = moduleParam.Query;
        this.searchContext = moduleParam.SearchContext;
    }

    @Override
    protected List<SearchItem> run(Handler handler, Void params) throws Exception
    {
        // Contexts are compared by reference, so a null context or one without a branch here falls
        // through to the null return.
        if(searchContext == ESearchContext.Article)
            return loadArticles(query);
        if(searchContext == ESearchContext.Vehicle)
            return loadVehicles(query);
        if(searchContext == ESearchContext.Bikes)
            return loadBikes(query);
        if(searchContext == ESearchContext.UniversalArticle)
            return loadUniversal(query);

        return null;
    }

    List<SearchItem> loadArticles(String searchText) throws Exception
    {
        // Only the first page is requested, starting at offset 0 with the configured article page
        // size.
        ArticleListSearchRequest request = new ArticleListSearchRequest(0,getAppContext().getConfig().getArticleListPageSize());
        F.ActionResult result = getAppContext().getArticleSearchDataLoader(searchText, ArticleDirectSearchDomain.All, true).load(request);

        if(result.Exception != null)
            throw result.Exception;

        List<SearchItem> searchItems = new ArrayList<>();
        ArticleDirectSearchResult articles = (ArticleDirectSearchResult)result.Data;

        // Articles produce at most one "see all" item, which carries the whole result object and
        // is added only when the total count is not zero.
        if(articles != null)
        {
            if(articles.getTotalCount() != 0)
                searchItems.add(new SearchItem(getAppContext().getString(R.string.textSeeAll), "", ESearchType.Articles, ESearchContext.Article, articles));
        }

        return searchItems;

    }

    List<SearchItem> loadVehicles(String searchText) throws Exception
    {
        F.ActionResult result = getAppContext().getVehicleSearchLoader(searchText, ECatalogType.Pkw).load((Void) null);

        if(result.Exception != null)
            throw result.Exception;

        List<SearchItem> searchItems = new ArrayList<>();
        VehicleSearchResult searchResult = (VehicleSearchResult)result.Data;

        // Each non-empty group becomes one item whose body is its size, so 3 RefTypes give body
        // "3". Items keep the order RefTypes, TecDocTypes, KHers, and empty groups are skipped.
        if(!F.isNullOrEmpty(searchResult.RefTypes))
        {
            String body = F.toString(searchResult.RefTypes.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textKTypResultsByRef), body, ESearchType.KtypByRef, ESearchContext.Vehicle, searchResult.RefTypes));
        }

        if(!F.isNullOrEmpty(searchResult.TecDocTypes))
        {
            String body = F.toString(searchResult.TecDocTypes.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textKTypResultsByTecdoc), body, ESearchType.KtypByTecDoc, ESearchContext.Vehicle, searchResult.TecDocTypes));
        }

        if(!F.isNullOrEmpty(searchResult.KHers))
        {
            String body = F.toString(searchResult.KHers.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textTopmotiveKHerResults), body, ESearchType.KHers, ESearchContext.Vehicle, searchResult.KHers));
        }

        return searchItems;
    }

    List<SearchItem> loadBikes(String searchText) throws Exception
    {
        // The same vehicle loader is used with the Motorcycle catalog type, and its bike groups
        // are mapped to the Bike_ search types.
        F.ActionResult result = getAppContext().getVehicleSearchLoader(searchText, ECatalogType.Motorcycle).load((Void) null);

        if(result.Exception != null)
            throw result.Exception;

        List<SearchItem> searchItems = new ArrayList<>();
        VehicleSearchResult searchResult = (VehicleSearchResult)result.Data;

        // Items follow the order RefBikes, TecDocBikes, Bikes, reusing the vehicle branch's labels
        // with bike-specific search types and context.
        if(!F.isNullOrEmpty(searchResult.RefBikes))
        {
            String body = F.toString(searchResult.RefBikes.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textKTypResultsByRef), body, ESearchType.Bike_KtypByRef, ESearchContext.Bikes, searchResult.RefBikes));
        }

        if(!F.isNullOrEmpty(searchResult.TecDocBikes))
        {
            String body = F.toString(searchResult.TecDocBikes.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textKTypResultsByTecdoc), body, ESearchType.Bike_KtypByTecDoc, ESearchContext.Bikes, searchResult.TecDocBikes));
        }

        if(!F.isNullOrEmpty(searchResult.Bikes))
        {
            String body = F.toString(searchResult.Bikes.size());
            searchItems.add(new SearchItem(getAppContext().getString(R.string.textTopmotiveKHerResults), body, ESearchType.Bike_KHers, ESearchContext.Bikes, searchResult.Bikes));
        }

        return searchItems;
    }

    List<SearchItem> loadUniversal(String searchText) throws Exception
    {
        F.ActionResult result = getAppContext().getUniversalSearchLoader(searchText).load((Void) null);

        if(result.Exception != null)
            throw result.Exception;

        List<SearchItem> searchItems = new ArrayList<>();
        CountArtListOut resultArticles = (CountArtListOut)result.Data;

        if(resultArticles != null)
        {
            // A null ArtListCount is treated as 0, so the universal item is added only when the
            // count is positive; for example, 12 gives body "12". Unlike the other branches, it
            // carries no data object.
            if(F.defaultIfNull(resultArticles.ArtListCount, 0) > 0)
            {
                String body = "" + String.valueOf(F.defaultIfNull(resultArticles.ArtListCount, 0));
                searchItems.add(new SearchItem(getAppContext().getString(R.string.textUniversal), body, ESearchType.PremiumUniversalArticles, ESearchContext.UniversalArticle, null));
            }
        }

        return searchItems;
    }
}
