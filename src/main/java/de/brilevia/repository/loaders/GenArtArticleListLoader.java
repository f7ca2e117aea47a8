/*
 * Loads one page of articles for a vehicle type and a set of GenArt numbers, together with the
 * filter lists shown beside the page. run first resolves the GenArts from the section rows when
 * none were given, then gets the GenArt and Einspeiser filter lists through a cached web call and
 * derives the assortment flags. It then loads criteria when exactly one GenArt is selected,
 * decides whether location filters are offered, and finally requests the article page. The genArts
 * list, genArtEinspCache, criteriaData and locationData live on the loader instance and carry over
 * between runs.
 */
package de.brilevia.repository.loaders;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.graphicalpart.MGenArtKritBitsFromSecarts;
import de.brilevia.method.parts.GetGenArtListAw_V4;
import de.brilevia.method.parts.MGetArtListKTyp;
import de.brilevia.method.parts.MGetKritListKTyp;
import de.brilevia.method.parts.MGetKritValuesKTyp;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.common.articleAttribute.ArticleAttribute_V1;
import de.brilevia.object.graphicalpart.GpsGenArtKritBit;
import de.brilevia.object.parts.GetGenArtListAwOut_V4;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.repository.converters.ArticleListConverter;
import de.brilevia.repository.data.articleList.ArticleListCriteriaGroupFilterItem;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.LocationFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.KeyCache;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GenArtArticleListLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {
    /**
     * Null means "derive from gpsSectionRows"; run fills it on the first call, so the section rows
     * are only resolved once per loader.
     */
    List<Long> genArts;
    ECatalogType catalogType;
    CatType type;
    List<SectionItem> gpsSectionRows;
    EAddOnAssortmentFilter assortmentFilter;
    /**
     * Built once in the constructor, so the checked state of its items persists between runs until
     * getLocations resets it.
     */
    LocationData locationData;

    public GenArtArticleListLoader(ECatalogType catalogType, CatType type, List<Long> genArts, List<SectionItem> gpsSectionRows) {
        this.catalogType = catalogType;
        this.type = type;
        this.genArts = genArts;
        this.gpsSectionRows = gpsSectionRows;
        this.locationData = new LocationData(getAppContext().getContext());
        // The assortment filter is read once here; later changes in the user config do not reach
        // an existing loader.
        this.assortmentFilter = getAppContext().getConfig().getUserConfig().getAssortmentFilterEnum();
    }

    @Override
    protected ArticleListResult run(Handler progress, ArticleListRequest input) throws Exception {
        if (genArts == null)
            genArts = getGenArts(gpsSectionRows); // получаем GenArts по секартикл
        ArticleListResult outResult = new ArticleListResult();

        // запрашиваем записи из кэша
        String genArtIds = getGenArtIds(input.SelectedGenArts);
        String einsIds = getEinspeiserIds(input.SelectedEinspeiser);
        setGenArtList(outResult, genArts, genArtIds, einsIds);
        boolean extAss = ArticleListDataLoaderHelper.getExtendedAssortment(outResult.GenArts, outResult.Einspeiser, input.ExtendedAssortment);
        // The derived flag is written back into the request so the next page request carries the
        // same value.
        input.ExtendedAssortment = extAss;
        outResult.ExtendedAssortment = extAss;
        boolean noAlief = ArticleListDataLoaderHelper.getFltAlief(assortmentFilter, extAss);
        boolean postAsCars = ArticleListDataLoaderHelper.getFltHKartNr(assortmentFilter, extAss);
        // Selected criteria are only sent when setCriteria served the criteria from criteriaData;
        // when the criteria for a newly selected GenArt have just been downloaded, earlier
        // selections are dropped (null).
        String selectedCriteria = setCriteria(outResult, input.SelectedGenArts, outResult.GenArts) ? getSelectedCriteria(input.SelectedCriteria) : null;
        // With nothing selected the article query uses every GenArt returned by the filter call,
        // e.g. loaded GenArts 82 and 654 give "82,654".
        genArtIds = TextUtils.isEmpty(genArtIds) ? getGenArtIdsFromResult(outResult.GenArts) : genArtIds;
        einsIds = TextUtils.isEmpty(einsIds) ? getEinspeiserIdsFromResult(outResult.Einspeiser) : einsIds;
        outResult.Locations = getLocations(outResult.GenArts);
        // A location id is passed only when location filters are offered and exactly one location
        // is selected; otherwise the article query is not restricted by location.
        Integer location = outResult.Locations != null && input.SelectedLocations != null && input.SelectedLocations.size() == 1 ? Integer.valueOf(input.SelectedLocations.get(0).Id) : null;
        outResult.Articles = getArticles(input.PageIndex, input.PageSize, genArtIds, einsIds, location, selectedCriteria, noAlief, postAsCars);
        // An empty page sets the page count to PageIndex + 1, so paging stops at the current page.
        if (F.count(outResult.Articles) == 0)
            outResult.setPageCount(input.PageIndex + 1);
        return outResult;
    }

    List<Long> getGenArts(List<SectionItem> gpsSectionRows) throws WebServiceException {
        // Each kritbit maps to its GenArtNr, and null bits map to null.
        return Utils.translateUniqueNotNull(getGpsGenArtKritBits(gpsSectionRows), new Utils.Function<GpsGenArtKritBit, Long>() {
            @Override
            public Long perform(GpsGenArtKritBit arg) {
                return arg != null ? arg.GenArtNr : null;
            }
        });
    }

    List<GpsGenArtKritBit> getGpsGenArtKritBits(List<SectionItem> gpsSectionRows) throws WebServiceException {
        // The SecArtIds of the section rows are joined with "," and sent with the type number; a
        // non-zero result code is raised as a WebServiceException carrying the response message
        // and code.
        MGenArtKritBitsFromSecarts method = new MGenArtKritBitsFromSecarts();
        method.setSecartIds(Utils.join(Utils.translateUniqueNotNull(gpsSectionRows, new Utils.Function<SectionItem, Integer>() {
            @Override
            public Integer perform(SectionItem arg) {
                return arg.SecArtId;
            }
        }), ","));
        method.setkTypNr(type.getTypeNr());
        new MethodWorker().execute(method, getAppContext().getSessionRenew());
        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());
        return method.getData();
    }

    /**
     * GenArt numbers for which getLocations offers the location filter list.
     */
    static List<Long> locationGenArts = Arrays.asList(298L, 402L, 82L, 654L, 854L, 273L, 3229L, 188L, 78L, 914L,
            251L, 194L, 2462L, 70L, 5L, 83L, 1180L, 407L, 51L, 277L, 412L, 1632L, 1561L, 1334L, 938L, 13L, 919L,
            1164L, 1080L, 449L, 284L, 405L, 1626L, 295L, 123L, 3245L, 655L, 653L, 1182L, 193L, 1165L, 3365L, 1502L,
            3104L, 331L, 236L, 301L, 2513L, 2254L, 772L, 3230L, 2248L, 1597L, 1614L, 274L);

    /**
     * Offers locations when a checked GenArt is in locationGenArts, or when nothing is checked and
     * at least one listed GenArt appears. Example: 82 unchecked and 999 checked gives c = 1 and
     * single = false, so null is returned. The break on a checked match stops counting, but single
     * is already true. A null list also returns null.
     */
    List<LocationFilterItem> getLocations(List<GenArtFilterItem> genArts) {
        boolean locations = false;
        if (genArts != null) {
            int c = 0;
            boolean single = false;
            for (GenArtFilterItem artFilterItem : genArts) {
                if (artFilterItem.Checked)
                    c++;
                if (locationGenArts.contains(artFilterItem.GenArtNr)) {
                    if (artFilterItem.Checked) {
                        single = true;
                        break;
                    } else
                        locations = true;
                }
            }
            if (c == 0 && locations)
                single = true;
            locations = single;
        }
        if (locations)
            return locationData.Data;
        else {
            // Clearing the checks keeps old location selections from returning when the filter
            // list is shown again.
            locationData.reset();
            return null;
        }
    }

    void setGenArtList(ArticleListResult result, List<Long> genArts, String genArtIds, String einsIds) throws Exception {
        // The GenArt number list, the selected GenArt ids and the selected Einspeiser ids are
        // passed unchanged as the query and cache key.
        F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> r = getGenArtEinspData(catalogType, type.getTypeNr(), genArts, genArtIds, einsIds);
        // When the call gives no data the result lists stay unset.
        if (r != null) {
            result.GenArts = r.item1;
            result.Einspeiser = r.item2;
        }
    }

    /**
     * Holds filter-list responses, keyed by catalog type, type number, GenArt list and the two id
     * strings, through KeyCache's static get and set.
     */
    KeyCache<F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>>> genArtEinspCache;

    F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> getGenArtEinspData(ECatalogType catalogType, Integer typeNr, List<Long> genArtIds, String catId, String einsIds) throws Exception {
        // A cache hit skips the web call entirely; a web exception is rethrown before anything is
        // stored.
        F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> r = KeyCache.get(genArtEinspCache, catalogType, typeNr, genArtIds, catId, einsIds);
        if (r == null) {
            WebResponse response = new WebServiceV4().getResponse(new GetGenArtListAw_V4(catalogType, type.getTypeNr(), genArtIds, catId, einsIds));
            if (response.getException() != null)
                throw response.getException();
            GetGenArtListAwOut_V4 vgenart = (GetGenArtListAwOut_V4) response.getData();
            if (vgenart != null)
                r = new F.Tuple<>(ArticleListConverter.convertGroupedGenArt_V1_new(vgenart.getGenArts()), ArticleListConverter.convertGroupedEinspeiser_V1_new(vgenart.getEinspeiser()));
            // The result, which is null when the response had no data, is stored under the same
            // key values used for the lookup.
            genArtEinspCache = KeyCache.set(r, catalogType, typeNr, genArtIds, catId, einsIds);
        }
        return r;
    }

    /**
     * Picks one GenArt: from the checked list only when exactly one item is checked (a second
     * checked item clears it and stops the loop), or, when that list is null or empty, the only
     * GenArt of the loaded list. Example: 82 and 654 both checked give no criteria. A non-empty
     * list with nothing checked also gives none. Returns true only when the criteria came from
     * criteriaData.
     */
    boolean setCriteria(ArticleListResult outResult, List<GenArtFilterItem> checked, List<GenArtFilterItem> genArts) throws Exception {
        boolean hasCriteriaCache = false;
        Long selectedGenArt = null;
        if (!F.isNullOrEmpty(checked)) {
            for (GenArtFilterItem item : checked)
                if (item.Checked && selectedGenArt != null) {
                    selectedGenArt = null;
                    break;
                } else if (item.Checked)
                    selectedGenArt = item.GenArtNr;
        } else
            selectedGenArt = F.count(genArts) == 1 ? genArts.get(0).GenArtNr : null;
        List<ArticleListGroupFilterItem> list = null;
        if (selectedGenArt != null) {
            // criteriaData holds the criteria of a single catalog type, type and GenArt; any other
            // key downloads again and replaces it.
            if (criteriaData != null && criteriaData.equals(catalogType, type.getTypeNr(), selectedGenArt)) {
                list = criteriaData.Criteria;
                hasCriteriaCache = true;
            } else {
                list = downloadCriteria(selectedGenArt);
                criteriaData = new CriteriaData(list, catalogType, type.getTypeNr(), selectedGenArt);
            }
        }
        outResult.Criteria = list;
        return hasCriteriaCache;
    }

    CriteriaData criteriaData;

    /**
     * Turns a criterion description into a group item whose id is the criterion number.
     */
    F.Function<ArticleAttribute_V1, ArticleListGroupFilterItem> criteriaGroupConverter = new F.Function<ArticleAttribute_V1, ArticleListGroupFilterItem>() {
        @Override
        public ArticleListCriteriaGroupFilterItem perform(ArticleAttribute_V1 arg) {
            if (arg == null) return null;
            ArticleListCriteriaGroupFilterItem r = new ArticleListCriteriaGroupFilterItem();
            r.name = arg.Description;
            r.id = arg.Nr;
            return r;
        }
    };

    /**
     * Makes one list call, then one values call for each criterion whose Nr converts to an
     * integer; criteria without such a number are kept with no values. An empty criteria response
     * returns null.
     */
    List<ArticleListGroupFilterItem> downloadCriteria(Long selectedGenArt) throws Exception {
        if (selectedGenArt == null) return null;
        List<ArticleListGroupFilterItem> list = null;
        WebResponse r = new WebServiceV4().getResponse(new MGetKritListKTyp(catalogType, type.getTypeNr(), selectedGenArt));
        if (r.getException() != null)
            throw r.getException();
        if (!F.isNullOrEmpty((Collection) r.getData())) {
            list = new ArrayList<>();
            for (ArticleAttribute_V1 att : (List<ArticleAttribute_V1>) r.getData()) {
                Integer attId = F.toInteger(att.Nr);
                ArticleListGroupFilterItem item = criteriaGroupConverter.perform(att);
                list.add(item);
                if (attId != null) {
                    // Reassigning r does not disturb the loop, whose list was taken from the first
                    // response before iteration began.
                    r = new WebServiceV4().getResponse(new MGetKritValuesKTyp(catalogType, type.getTypeNr(), selectedGenArt, attId));
                    if (r.getException() != null)
                        throw r.getException();
                    if (!F.isNullOrEmpty((Collection) r.getData()))
                        item.setItems(F.translateNotNull((Collection) r.getData(), att, criteriaValueConverter));
                }
            }
        }
        return list;
    }

    /**
     * Value items take their id from the criterion number and the value joined by "|", e.g. Nr 12
     * and value 5 give "12|5"; nr falls back to 0 when desc.Nr does not convert.
     */
    F.Function2<ArticleAttribute_V1, ArticleAttribute_V1, ArticleListGroupFilterItem> criteriaValueConverter = new F.Function2<ArticleAttribute_V1, ArticleAttribute_V1, ArticleListGroupFilterItem>() {
        @Override
        public ArticleListCriteriaGroupFilterItem perform(ArticleAttribute_V1 arg, ArticleAttribute_V1 desc) {
            if (arg == null) return null;
            ArticleListCriteriaGroupFilterItem r = new ArticleListCriteriaGroupFilterItem();
            r.name = arg.Description;
            r.rawValue = arg.Value;
            r.nr = F.defaultIfNull(F.toInteger(desc.Nr), 0);
            r.id = String.format("%s|%s", desc.Nr, arg.Value);
            return r;
        }
    };

    List<Article> getArticles(Integer page, Integer pageSize, String genArtIds, String einsIds, Integer location, String selectedCriteria, boolean noAlief, boolean postAsCars) throws Exception {
        // The tree id comes from the user's configuration for the current catalog type.
        Integer treeId = F.toInteger(getAppContext().getConfig().getUserConfig().getFastClickTreeID(catalogType));
        // The page index is zero-based here and sent as page + 1, so PageIndex 0 requests page 1.
        WebResponse r = new WebServiceV4().getResponse(new MGetArtListKTyp(treeId, page + 1, pageSize, catalogType,
                type.getTypeNr(), null, genArtIds, einsIds, location, selectedCriteria, noAlief, postAsCars));
        if (r.getException() != null)
            throw r.getException();
        return ArticleConverter.convertV3((List) r.getData());
    }

    /**
     * The last downloaded criteria together with the catalog type, type number and GenArt they
     * were loaded for.
     */
    static class CriteriaData {
        List<ArticleListGroupFilterItem> Criteria;
        CriteriaDataKey Key;

        public CriteriaData(List<ArticleListGroupFilterItem> criteria, ECatalogType catalogType, Integer typeNr, Long selectedGenArt) {
            this.Criteria = criteria;
            Key = new CriteriaDataKey(catalogType, typeNr, selectedGenArt);
        }

        /**
         * Builds a key from the arguments and compares it with the stored one.
         */
        public boolean equals(ECatalogType catalogType, Integer typeNr, Long selectedGenArt) {
            CriteriaDataKey key = new CriteriaDataKey(catalogType, typeNr, selectedGenArt);
            return equals(key);
        }

        public boolean equals(CriteriaDataKey key) {
            return key.equals(this.Key);
        }

        static class CriteriaDataKey {
            ECatalogType catalogType;
            Integer typeNr;
            Long genArtNr;

            public CriteriaDataKey(ECatalogType catalogType, Integer typeNr, Long genArtNr) {
                this.catalogType = catalogType;
                this.typeNr = typeNr;
                this.genArtNr = genArtNr;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                CriteriaDataKey that = (CriteriaDataKey) o;
                // Enum values are compared by reference; the two number fields are compared
                // null-safely with equals.
                if (catalogType != that.catalogType) return false;
                if (typeNr != null ? !typeNr.equals(that.typeNr) : that.typeNr != null) return false;
                return genArtNr != null ? genArtNr.equals(that.genArtNr) : that.genArtNr == null;
            }

            @Override
            public int hashCode() {
                int result = catalogType != null ? catalogType.hashCode() : 0;
                result = 31 * result + (typeNr != null ? typeNr.hashCode() : 0);
                result = 31 * result + (genArtNr != null ? genArtNr.hashCode() : 0);
                return result;
            }

        }
    }

    /**
     * Six fixed location filter items with labels from string resources; the same instances are
     * returned by getLocations on every run.
     */
    static class LocationData {
        List<LocationFilterItem> Data = new ArrayList<>(6);

        public LocationData(Context context) {
            Data.add(new LocationFilterItem(context.getString(R.string.textFrontLeft), 17));
            Data.add(new LocationFilterItem(context.getString(R.string.textFrontRight), 33));
            Data.add(new LocationFilterItem(context.getString(R.string.textFrontAxle), 1));
            Data.add(new LocationFilterItem(context.getString(R.string.textRearLeft), 34));
            Data.add(new LocationFilterItem(context.getString(R.string.textRearRight), 18));
            Data.add(new LocationFilterItem(context.getString(R.string.textRearAxle), 2));
        }

        void reset() {
            for (LocationFilterItem filterItem : Data)
                filterItem.setChecked(false);
        }
    }

    /**
     * An empty join becomes null so that run can test with TextUtils.isEmpty and the web calls get
     * null instead of "".
     */
    static String getGenArtIds(List<GenArtFilterItem> genArts) {
        String genArtIds = Utils.join(F.translateNotNull(genArts, new F.Function<GenArtFilterItem, Long>() {
            @Override
            public Long perform(GenArtFilterItem arg) {
                return arg.GenArtNr;
            }
        }), ",");
        return "".equals(genArtIds) ? null : genArtIds;
    }

    static String getSelectedCriteria(List<ArticleListGroupFilterItem> selectedCriteria) {
        // Ids are joined with "|", and each value id already contains "|", so "12|5" and "14|3"
        // give "12|5|14|3".
        String criteria = Utils.join(F.translateNotNull(selectedCriteria, new F.Function<ArticleListGroupFilterItem, String>() {
            @Override
            public String perform(ArticleListGroupFilterItem arg) {
                return arg.getId();
            }
        }), "|");
        return "".equals(criteria) ? null : criteria;
    }

    static String getEinspeiserIds(List<EinspeiserFilterItem> selected) {
        String einspIds = Utils.join(F.translateNotNull(selected, new F.Function<EinspeiserFilterItem, Long>() {
            @Override
            public Long perform(EinspeiserFilterItem arg) {
                return arg.Nr;
            }
        }), ",");
        return "".equals(einspIds) ? null : einspIds;
    }

    /**
     * Same conversion as getGenArtIds, applied to the loaded result list when no GenArt was
     * selected.
     */
    static String getGenArtIdsFromResult(List<GenArtFilterItem> genArts) {
        String genArtIds = Utils.join(F.translateNotNull(genArts, new F.Function<GenArtFilterItem, Long>() {
            @Override
            public Long perform(GenArtFilterItem arg) {
                return arg.GenArtNr;
            }
        }), ",");
        return "".equals(genArtIds) ? null : genArtIds;
    }

    /**
     * Same conversion as getEinspeiserIds, applied to the loaded Einspeiser list.
     */
    static String getEinspeiserIdsFromResult(List<EinspeiserFilterItem> einspeiser) {
        String einspIds = Utils.join(F.translateNotNull(einspeiser, new F.Function<EinspeiserFilterItem, Long>() {
            @Override
            public Long perform(EinspeiserFilterItem arg) {
                return arg.Nr;
            }
        }), ",");
        return "".equals(einspIds) ? null : einspIds;
    }
}
