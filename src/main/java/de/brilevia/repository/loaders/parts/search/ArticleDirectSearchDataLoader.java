/*
 * Runs a free-text direct article search in the background and returns GenArt and Einspeiser
 * filter lists, hit counts and, unless countOnly is set, one page of articles. run turns the
 * request's search areas and selected filter items into a bit code and comma-separated id lists,
 * loads the filter lists, decides whether the extended assortment applies, then loads counts and
 * articles with flags derived from that decision. Count data is reused from the request's
 * CountData when its area and flags match. Filter lists are kept in genArtEinspCache between runs
 * of the same loader. run writes ExtendedAssortment and CountData back into the request it was
 * given.
 */
package de.brilevia.repository.loaders.parts.search;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.method.parts.search.CountArtList;
import de.brilevia.method.parts.search.ReadArtList;
import de.brilevia.method.parts.search.ReadGenArtEinspeiser;
import de.brilevia.object.Article;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.common.partSearch.ESearchArea;
import de.brilevia.object.parts.search.CountArtListOutV_1;
import de.brilevia.object.parts.search.ReadGenArtEinspeiserOut_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.repository.converters.ArticleListConverter;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.data.articleList.DirectSearchCountData;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.loaders.ArticleListDataLoaderHelper;
import de.brilevia.tools.KeyCache;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class ArticleDirectSearchDataLoader extends AsyncDataLoader<ArticleListSearchRequest,ArticleDirectSearchResult>{

    String query;
    boolean countOnly;
    EAddOnAssortmentFilter assortmentFilter;
    ArticleDirectSearchDomain domain;

    public ArticleDirectSearchDataLoader(final String query,final ArticleDirectSearchDomain domain, boolean countOnly){
        this.query=query;
        this.countOnly=countOnly;
        // The assortment filter is read from the user config once, here, so a config change after
        // construction does not reach this loader.
        this.assortmentFilter= getAppContext().getConfig().getUserConfig().getAssortmentFilterEnum();
        this.domain= domain;
    }

    @Override
    protected ArticleDirectSearchResult run(Handler handler, ArticleListSearchRequest param) throws Exception {
        ArticleDirectSearchResult res = new ArticleDirectSearchResult();

        // A null area means the request selected none, which is treated as all areas available for
        // the domain, combined into one bit code; the flag is kept so the count data can be marked
        // as all-selected later.
        Integer searchArea = getSearchArea(param.SearchAreas);
        boolean selectedAllSearchAreas=false;
        if(searchArea==null)selectedAllSearchAreas = true;
        searchArea=selectedAllSearchAreas? EnumHelper.getBitwiseCode(DirectSearchCountData.getAvailableSearchAreas(getAppContext(), domain)):searchArea;
        String selectedGenArts = getGenArtIds(param.SelectedGenArts);
        String selectedEinspeiser = getEinspeiserIds(param.SelectedEinspeiser);
        // These first flags are computed as if the extended assortment applied, because deciding
        // the real setting needs the GenArt and Einspeiser lists they load.
        boolean fltAlief = ArticleListDataLoaderHelper.getFltAlief(assortmentFilter,true);
        boolean fltKArt = ArticleListDataLoaderHelper.getFltHKartNr(assortmentFilter,true);

        setGenArtEinsp(res, searchArea, selectedGenArts, selectedEinspeiser, fltAlief,fltKArt);

        // The decision is stored in the request as well as the result, so the caller's request
        // carries it forward.
        boolean extendedAssortment = ArticleListDataLoaderHelper.getExtendedAssortment(res.GenArts, res.Einspeiser, param.ExtendedAssortment);
        param.ExtendedAssortment=extendedAssortment;
        res.ExtendedAssortment=extendedAssortment;

        // Flags are recomputed with the actual decision; if they equal the first ones, the reload
        // below is answered by genArtEinspCache without a web call.
        fltAlief = ArticleListDataLoaderHelper.getFltAlief(assortmentFilter, extendedAssortment);
        fltKArt = ArticleListDataLoaderHelper.getFltHKartNr(assortmentFilter, extendedAssortment);

        if (!extendedAssortment)
        {
            //bei nicht "Extended" hole Sprten und Einspeiser mit
            //dem richten Flag je nach Filter-Parameter
            setGenArtEinsp(res, searchArea, selectedGenArts, selectedEinspeiser, fltAlief, fltKArt);
        }

        // Counts are loaded even for a count-only search; only the article page is skipped.
        setCountData(res, param, searchArea, fltAlief, fltKArt, selectedAllSearchAreas);
        if(countOnly){
            return res;
        }
        res.Articles = getArticles(param, selectedGenArts, selectedEinspeiser, searchArea, fltAlief, fltKArt);
        return res;
    }

    List<Article> getArticles(ArticleListSearchRequest param, String selectedGenArts, String selectedEinspeiser, int searchArea, boolean fltAlief, boolean fltKArt) throws Exception{
        // The request's page index is passed plus one, so index 0 is sent as page 1.
        ReadArtList med = new ReadArtList(param.PageIndex+1, param.PageSize);
        med.QueryString=query;
        med.SearchArea=searchArea;
        med.SelectedGenArts=selectedGenArts;
        med.SelectedEinspeiser=selectedEinspeiser;
        med.FltALief=fltAlief;
        med.FltKArt=fltKArt;

        WebServiceV4 ws = new WebServiceV4();
        WebResponse resp =ws.getResponse(med);

        // A failed web call is rethrown, so run fails instead of returning a partial result.
        if (resp.getException()!=null)
        {
            throw resp.getException();
        }

        return ArticleConverter.convertV3((List)resp.getData());
    }

    /**
     * Copies the maximum count and per-area counts into the result and stores the count data back
     * into the request, so a following run with the same area and flags can skip the count call.
     */
    void setCountData(ArticleDirectSearchResult res, ArticleListSearchRequest param, int searchArea, boolean fltAlief, boolean fltKArt, boolean selectedAllSearchAreas) throws Exception{
        DirectSearchCountData countData = getCountData(param.CountData, searchArea, fltAlief, fltKArt);
        if(countData!=null){
            // Marks every area as selected when the request had none, matching the all-areas code
            // used for the query.
            if(selectedAllSearchAreas)countData.selectAllSearchAreas();
            res.ArtMaxCount=countData.ArtMaxCount;
            res.SearchAreaCount = countData.SearchAreaCount;
        }

        param.CountData = countData;
    }

    /**
     * Returns the given selection unchanged when it already holds data for this area and these
     * flags; otherwise it calls CountArtList and wraps the reply in a new object built from the
     * previous selection and the domain.
     */
    DirectSearchCountData getCountData(DirectSearchCountData selection, int searchArea, boolean fltAlief, boolean fltKArt) throws Exception{
        if(selection==null || selection.data==null || !selection.equals(searchArea, fltAlief, fltKArt)){
            CountArtList countArt = new CountArtList();
            countArt.QueryString=query;
            countArt.SearchArea=searchArea;
            countArt.FltALief = fltAlief;
            countArt.FltKArt = fltKArt;
            WebResponse resp =new WebServiceV4().getResponse(countArt);
            if (resp.getException()!=null) throw resp.getException();
            CountArtListOutV_1 data = (CountArtListOutV_1) resp.getData();
            selection = new DirectSearchCountData(getAppContext(), getAppContext().getContext(),selection, domain);
            selection.setData(data, searchArea, fltAlief, fltKArt);
        }

        return selection;
    }

    void setGenArtEinsp(ArticleDirectSearchResult res, int searchArea,final String selectedGenArts,final String selectedEinspeiser, boolean fltAlief,boolean fltKArt) throws Exception {
        F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> pair = getGenArtEinspData(searchArea, selectedGenArts, selectedEinspeiser, fltAlief, fltKArt);
        // A null pair leaves any lists already in the result from an earlier call in place.
        if(pair==null)return;
        res.GenArts=pair.item1;
        res.Einspeiser=pair.item2;
    }

    /**
     * Holds the last loaded filter lists keyed by area, selected ids and both flags; it is
     * replaced on every miss.
     */
    KeyCache<F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>>> genArtEinspCache;
    F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> getGenArtEinspData(int searchArea,final String selectedGenArts,final String selectedEinspeiser, boolean fltAlief,boolean fltKArt) throws Exception {
        F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> pair = KeyCache.get(genArtEinspCache,searchArea, selectedGenArts, selectedEinspeiser, fltAlief, fltKArt);
        if(pair==null){
            ReadGenArtEinspeiserOut_V1 data = getGenArtEinsp(searchArea, selectedGenArts, selectedEinspeiser, fltAlief, fltKArt);
            if (data!=null){
                pair = new F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>>(ArticleListConverter.convertGroupedGenArt_V1(data.GenArts), ArticleListConverter.convertGroupedEinspeiser_V1(data.Einspeiser));
            }

            // A null pair is stored too, but it reads back as null and so counts as a miss on the
            // next call.
            genArtEinspCache=KeyCache.set(pair, searchArea, selectedGenArts, selectedEinspeiser, fltAlief, fltKArt);
        }
        return pair;
    }
    ReadGenArtEinspeiserOut_V1 getGenArtEinsp(int searchArea,final String selectedGenArts,final String selectedEinspeiser, boolean fltAlief,boolean fltKArt) throws Exception {
        ReadGenArtEinspeiser med = new ReadGenArtEinspeiser();
        med.QueryString=query;
        med.SearchArea=searchArea;
        med.SelectedGenArts=selectedGenArts;
        med.SelectedEinspeiser=selectedEinspeiser;
        med.FltALief = fltAlief;
        med.FltKArt = fltKArt;

        WebServiceV4 ws = new WebServiceV4();

        WebResponse resp =ws.getResponse(med);
        if (resp.getException()!=null)
        {
            throw resp.getException();
        }
        ReadGenArtEinspeiserOut_V1 data = (ReadGenArtEinspeiserOut_V1)resp.getData();
        return data;
    }

    /**
     * Returns null for a null or empty array, which run takes to mean all search areas.
     */
    static Integer getSearchArea(ESearchArea[] vals){
        if (vals!=null && vals.length>0) {
            return EnumHelper.getBitwiseCode(vals);
        }
        return null;
    }
    /**
     * Joins the GenArtNr of each item with commas, for example items 12 and 34 give "12,34".
     */
    static String getGenArtIds(List<GenArtFilterItem> vals){
        String val = Utils.join(F.translateNotNull(vals, new F.Function<GenArtFilterItem, Long>() {
            @Override
            public Long perform(GenArtFilterItem s) {
                return s.GenArtNr;
            }
        }), ",");
        // An empty join result becomes null, so no GenArt selection is sent.
        return "".equals(val)?null:val;
    }
    static String getEinspeiserIds(List<EinspeiserFilterItem> vals) {
        String val = Utils.join(F.translateNotNull(vals, new F.Function<EinspeiserFilterItem, Long>() {
            @Override
            public Long perform(EinspeiserFilterItem s) {
                return s.Nr;
            }
        }), ",");
        return "".equals(val)?null:val;
    }
}
