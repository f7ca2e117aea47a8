/*
 * Loads one page of articles for a vehicle type and catalog tree node, together with the filter
 * lists shown beside it. run first fetches the GenArt and Einspeiser lists, then derives the
 * extended-assortment decision and the two assortment flags. It next resolves criteria for a
 * single article group and offers location filters for listed groups, and only then requests the
 * article page. The GenArt/Einspeiser lists are cached in genArtEinspCache and the last group's
 * criteria in criteriaData, so repeated runs on one loader can skip web calls. Every web failure
 * is rethrown as the run's exception.
 */
package de.brilevia.repository.loaders;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.MGetArtListKTyp;
import de.brilevia.method.parts.MGetGenArtList;
import de.brilevia.method.parts.MGetKritListKTyp;
import de.brilevia.method.parts.MGetKritValuesKTyp;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.common.articleAttribute.ArticleAttribute_V1;
import de.brilevia.object.parts.GetGenArtListOut_V4;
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

public class ArticleListLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    ECatalogType catalogType;
    CatType type;
    TreeNode treeNode;
    Integer treeId;
    CriteriaData criteriaData;
    EAddOnAssortmentFilter assortmentFilter;

    /**
     * Cache for the GenArt/Einspeiser tuple, keyed by catalog type, selected GenArt ids, selected
     * Einspeiser ids and search id; ktypnr and node id are not part of the key.
     */
    KeyCache<F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>>> genArtEinspCache;

    /**
     * Reads the assortment filter from the user config once, so later config changes do not reach
     * this loader. The location list is also built here, and every run reuses it.
     */
    public ArticleListLoader(ECatalogType catalogType, CatType type, TreeNode treeNode, Integer treeId) {

	this.catalogType = catalogType;
	this.type = type;
	this.treeNode = treeNode;
	this.treeId = treeId;
	this.locationData = new LocationData(getAppContext().getContext());
	assortmentFilter = getAppContext().getConfig().getUserConfig().getAssortmentFilterEnum();
    }
    LocationData locationData;

    /**
     * requestValue.ExtendedAssortment is overwritten with the derived decision, so a later run
     * with the same request object passes it as the prior choice into getExtendedAssortment.
     */
    @Override
    protected ArticleListResult run(Handler progressHandler, ArticleListRequest requestValue) throws Exception {

	String selectedGenArtIds = getGenArtIds(requestValue.SelectedGenArts);
	String selectedEinspeiser = getEinspeiserIds(requestValue.SelectedEinspeiser);

	ArticleListResult result = new ArticleListResult();

	setGenArtEinsp(result, selectedGenArtIds, selectedEinspeiser, treeId);
	boolean extendedAssortment = ArticleListDataLoaderHelper.getExtendedAssortment(result.GenArts, result.Einspeiser,
		requestValue.ExtendedAssortment);

	requestValue.ExtendedAssortment = extendedAssortment;

	result.ExtendedAssortment = extendedAssortment;

	boolean fltAlief = ArticleListDataLoaderHelper.getFltAlief(assortmentFilter, extendedAssortment);
	boolean fltHKartNr = ArticleListDataLoaderHelper.getFltHKartNr(assortmentFilter, extendedAssortment);

	String selectedCriteria = null;

	// setCriteria returns true only when the criteria came from criteriaData. So the request's
	// selected criteria are sent only when the single group matches the previous load; after a
	// fresh download none are sent.
	boolean hasSingleGenArt = setCriteria(result, requestValue.SelectedGenArts, result.GenArts);
	if (hasSingleGenArt)
	    selectedCriteria = getSelectedCriteria(requestValue.SelectedCriteria);

	// With nothing selected, every GenArt id from the fetched list is sent instead; the same
	// fallback follows for Einspeiser ids.
	String genArtIds = selectedGenArtIds;
	if (TextUtils.isEmpty(genArtIds))
	    genArtIds = getGenArtIdsFromResult(result.GenArts);

	String einspeiserIdsStr = selectedEinspeiser;
	if (TextUtils.isEmpty(einspeiserIdsStr))
	    einspeiserIdsStr = getEinspeiserIdsFromResult(result.Einspeiser);

	result.Locations = getLocations(result.GenArts);
	// A location id is sent only when locations are offered and exactly one is selected; zero or
	// several send null.
	Integer selectedLocationId = null;
	if (result.Locations != null && requestValue.SelectedLocations != null && requestValue.SelectedLocations.size() == 1) {
	    selectedLocationId = requestValue.SelectedLocations.get(0).Id;
	}

	result.Articles = getArticles(treeId, requestValue.PageIndex, requestValue.PageSize, genArtIds, einspeiserIdsStr,
		selectedLocationId, selectedCriteria, fltAlief, fltHKartNr);

	// An empty page sets the page count to PageIndex + 1, e.g. an empty PageIndex 2 gives a count
	// of 3.
	if (F.count(result.Articles) == 0) {
	    result.setPageCount(requestValue.PageIndex + 1);
	}

	return result;
    }

    /**
     * GenArt numbers for which getLocations offers the location filter.
     */
    static List<Long> locationGenArts = Arrays.asList(298L, 402L, 82L, 654L, 854L, 273L, 3229L, 188L, 78L, 914L, 251L, 194L, 2462L, 70L, 5L, 83L, 1180L,
	    407L, 51L, 277L, 412L, 1632L, 1561L, 1334L, 938L, 13L, 919L, 1164L, 1080L, 449L, 284L, 405L, 1626L, 295L, 123L, 3245L, 655L, 653L, 1182L,
	    193L, 1165L, 3365L, 1502L, 3104L, 331L, 236L, 301L, 2513L, 2254L, 772L, 3230L, 2248L, 1597L, 1614L, 274L);

    /**
     * Offers locations when a checked item is listed in locationGenArts, or when nothing is
     * checked and any listed group is present. E.g. checking groups 402 and 9999 gives locations
     * because 402 is listed, while checking only 9999 gives none even if an unchecked 402 is
     * present. When offered, the shared LocationData list is returned, so its checked state
     * survives between runs; otherwise reset clears that state and null is returned.
     */
    List<LocationFilterItem> getLocations(List<GenArtFilterItem> selectedGenArts) {

	boolean result = false;
	if (selectedGenArts != null) {
	    boolean isChecked = false;
	    boolean anyGenArtWithLocations = false;
	    for (GenArtFilterItem item : selectedGenArts) {

		if (item.Checked)
		    isChecked = true;
		// Abfrage, ob die ausgewählte GA Gültigkeiten besitzt
		if (locationGenArts.contains(item.GenArtNr)) {
		    if (item.Checked) {
			result = true;
			break;
		    }
		    anyGenArtWithLocations = true;
		}
	    }
	    if (!isChecked && anyGenArtWithLocations)
		result = true;
	}

	if (result) {
	    return locationData.Data;
	} else {
	    locationData.reset();
	    return null;
	}
    }

    /**
     * When no data comes back, result.GenArts and result.Einspeiser are left untouched, i.e. null.
     * The search argument is the loader's treeId.
     */
    void setGenArtEinsp(ArticleListResult result, String selectedGenArtIds, String selectedEinspeiser, Integer search) throws Exception {
	F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> data = getGenArtEinspData(catalogType, type.getTypeNr(), search, treeNode.Id, selectedGenArtIds,
		selectedEinspeiser);
	if (data != null) {
	    result.GenArts = data.item1;
	    result.Einspeiser = data.item2;
	}
    }

    /**
     * Top groups are added before regular ones ahead of conversion, so they lead the GenArt list.
     * A web exception is thrown before KeyCache.set runs, so failed calls are not stored.
     */
    F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> getGenArtEinspData(ECatalogType catalogType, Integer ktypnr, Integer search, Integer nodeId,
	    String selectedGenArtIds, String selectedEinspeiser) throws Exception {

	F.Tuple<List<GenArtFilterItem>, List<EinspeiserFilterItem>> result = KeyCache.get(genArtEinspCache, catalogType, selectedGenArtIds, selectedEinspeiser,
		search);
	if (result == null) {
	    WebServiceV4 webService = new WebServiceV4();

	    WebResponse webResponse = webService.getResponse(new MGetGenArtList(search, catalogType, ktypnr, nodeId, selectedGenArtIds, selectedEinspeiser));

	    if (webResponse.getException() != null)
		throw webResponse.getException();

	    GetGenArtListOut_V4 methodResult = (GetGenArtListOut_V4) webResponse.getData();

	    if (methodResult != null) {
		List genArts = new ArrayList();

		if (methodResult.TopGenArts != null)
		    genArts.addAll(methodResult.TopGenArts);

		if (methodResult.GenArts != null)
		    genArts.addAll(methodResult.GenArts);

		result = new F.Tuple(ArticleListConverter.convertGroupedGenArt_V1(genArts), ArticleListConverter
			.convertGroupedEinspeiser_V1(methodResult.Einspeiser));
	    }
	    genArtEinspCache = KeyCache.set(result, catalogType, selectedGenArtIds, selectedEinspeiser, search);
	}

	return result;
    }

    /**
     * Picks a group only when exactly one selected item is checked; a second checked item clears
     * the pick and stops the scan. With no selection, a fetched list holding exactly one group
     * supplies the pick, but a selection with nothing checked picks none. criteriaData keeps one
     * entry keyed by catalog type, type number and group, so switching groups replaces it.
     * result.Criteria is null when no group is picked.
     */
    @SuppressWarnings("unchecked")
    boolean setCriteria(ArticleListResult result, List<GenArtFilterItem> selectedGenArts, List<GenArtFilterItem> resultGenArts) throws Exception {

	Long selectedGenArt = null;
	boolean isCriteriaCached = false;
	List<ArticleListGroupFilterItem> criteria = null;

	if (!F.isNullOrEmpty(selectedGenArts)) {
	    for (GenArtFilterItem item : selectedGenArts) {
		if (item.Checked) {
		    if (selectedGenArt != null) {
			selectedGenArt = null;
			break;
		    } else {
			selectedGenArt = item.GenArtNr;
		    }
		}
	    }
	} else if (F.count(resultGenArts) == 1) {
	    selectedGenArt = resultGenArts.get(0).GenArtNr;
	}

	if (selectedGenArt != null) {
	    if (criteriaData != null && criteriaData.equals(catalogType, type.getTypeNr(), selectedGenArt)) {
		criteria = criteriaData.Criteria;
		isCriteriaCached = true;
	    } else {
		criteria = downloadCriteria(selectedGenArt);
		criteriaData = new CriteriaData(criteria, catalogType, type.getTypeNr(), selectedGenArt);
	    }
	}

	result.Criteria = criteria;
	return isCriteriaCached;
    }

    /**
     * Issues one call for the criteria groups, plus one more per group whose Nr F.toInteger turns
     * into a non-null value, so three groups cost up to four calls. A group whose Nr does not
     * convert keeps no value items.
     */
    List<ArticleListGroupFilterItem> downloadCriteria(Long genArtId) throws Exception {
	if (genArtId == null)
	    return null;

	List<ArticleListGroupFilterItem> result = null;

	WebServiceV4 ws = new WebServiceV4();
	WebResponse response = ws.getResponse(new MGetKritListKTyp(catalogType, type.getTypeNr().intValue(), genArtId.longValue()));
	if (response.getException() != null)
	    throw response.getException();
	if (!F.isNullOrEmpty((Collection) response.getData())) {
	    result = new ArrayList<ArticleListGroupFilterItem>();
	    for (ArticleAttribute_V1 group : (List<ArticleAttribute_V1>) response.getData()) {
		Integer nr = F.toInteger(group.Nr);
		ArticleListGroupFilterItem resultGroup = criteriaGroupConverter.perform(group);
		result.add(resultGroup);

		if (nr != null) {
		    WebResponse valueResponse = new WebServiceV4().getResponse(new MGetKritValuesKTyp(catalogType, type.getTypeNr().intValue(), genArtId.longValue(), nr.intValue()));
		    if (valueResponse.getException() != null)
			throw valueResponse.getException();
		    if (!F.isNullOrEmpty((Collection) valueResponse.getData())) {
			resultGroup.setItems(F.translateNotNull((Collection) valueResponse.getData(), group, criteriaValueConverter));
		    }
		}
	    }
	}

	return result;
    }

    /**
     * Sends pageIndex + 1, so PageIndex 0 is requested as page 1; a web exception is rethrown
     * unchanged.
     */
    List<Article> getArticles(Integer treeId, Integer pageIndex, Integer pageSize, String genArtIds, String einspeiserIdsStr, Integer selectedLocationId,
	    String selectedCriteria, boolean fltAlief, boolean fltHKartNr) throws Exception {

	WebServiceV4 webService = new WebServiceV4();
	WebResponse webResponse = webService.getResponse(new MGetArtListKTyp(treeId, pageIndex + 1, pageSize, catalogType, type.getTypeNr(),
		treeNode.Id, genArtIds, einspeiserIdsStr, selectedLocationId, selectedCriteria, fltAlief, fltHKartNr));

	if (webResponse.getException() != null)
	    throw webResponse.getException();

	List<Article> result = ArticleConverter.convertV3((List) webResponse.getData());

	return result;
    }

    /**
     * Joins GenArt numbers with commas, e.g. 402 and 82 give "402,82". An empty join result
     * becomes null, so run can test for no selection with TextUtils.isEmpty.
     */
    static String getGenArtIds(List<GenArtFilterItem> selectedGenArts) {
	List<Long> genArtIds = F.translateNotNull(selectedGenArts, new F.Function<GenArtFilterItem, Long>() {
	    @Override
	    public Long perform(GenArtFilterItem input) {
		return input.GenArtNr;
	    }
	});

	String result = Utils.join(genArtIds, ",");
	if ("".equals(result))
	    result = null;

	return result;
    }

    /**
     * Joins criteria ids with "|". Ids built by criteriaValueConverter already contain "|", so the
     * values "100|12" and "205|3" give "100|12|205|3". An empty join result becomes null.
     */
    static String getSelectedCriteria(List<ArticleListGroupFilterItem> criteria) {

	List<String> criteriaKriteria = F.translateNotNull(criteria, new F.Function<ArticleListGroupFilterItem, String>() {
	    @Override
	    public String perform(ArticleListGroupFilterItem input) {
		return input.getId();
	    }
	});

	String result = Utils.join(criteriaKriteria, "|");
	if ("".equals(result))
	    result = null;

	return result;
    }

    /**
     * Same comma join as getGenArtIds, applied to Einspeiser numbers.
     */
    static String getEinspeiserIds(List<EinspeiserFilterItem> selectedEinspeiser) {
	List<Long> einspeiserIds = F.translateNotNull(selectedEinspeiser, new F.Function<EinspeiserFilterItem, Long>() {
	    @Override
	    public Long perform(EinspeiserFilterItem input) {
		return input.Nr;
	    }
	});
	String result = Utils.join(einspeiserIds, ",");
	if ("".equals(result))
	    result = null;

	return result;
    }

    /**
     * Same join as getGenArtIds; run applies it to the fetched list when nothing is selected.
     */
    static String getGenArtIdsFromResult(List<GenArtFilterItem> genArts) {
	List<Long> genArtIds = F.translateNotNull(genArts, new F.Function<GenArtFilterItem, Long>() {
	    @Override
	    public Long perform(GenArtFilterItem input) {
		return input.GenArtNr;
	    }
	});

	String result = Utils.join(genArtIds, ",");
	if ("".equals(result))
	    result = null;

	return result;
    }

    static String getEinspeiserIdsFromResult(List<EinspeiserFilterItem> einspeiser) {
	List<Long> einspeiserIds = F.translateNotNull(einspeiser, new F.Function<EinspeiserFilterItem, Long>() {
	    @Override
	    public Long perform(EinspeiserFilterItem input) {
		return input.Nr;
	    }
	});

	String result = Utils.join(einspeiserIds, ",");
	if ("".equals(result))
	    result = null;

	return result;
    }

    /**
     * Builds a criteria group entry carrying only the description as its name and Nr as its id;
     * downloadCriteria attaches the value items afterwards.
     */
    F.Function<ArticleAttribute_V1, ArticleListGroupFilterItem> criteriaGroupConverter = new F.Function<ArticleAttribute_V1, ArticleListGroupFilterItem>() {
	@Override
	public ArticleListCriteriaGroupFilterItem perform(ArticleAttribute_V1 input) {
	    if (input == null)
		return null;

	    ArticleListCriteriaGroupFilterItem result = new ArticleListCriteriaGroupFilterItem();
	    result.name = input.Description;
	    result.id = input.Nr;
	    return result;
	}
    };
    /**
     * Builds one value entry. nr falls back to 0 when the group Nr does not convert to an Integer,
     * and the id pairs group and value, e.g. group "100" with value "12" gives "100|12".
     */
    F.Function2<ArticleAttribute_V1, ArticleAttribute_V1, ArticleListGroupFilterItem> criteriaValueConverter = new F.Function2<ArticleAttribute_V1, ArticleAttribute_V1, ArticleListGroupFilterItem>() {
	@Override
	public ArticleListCriteriaGroupFilterItem perform(ArticleAttribute_V1 value, ArticleAttribute_V1 group) {
	    if (value == null)
		return null;
	    ArticleListCriteriaGroupFilterItem result = new ArticleListCriteriaGroupFilterItem();
	    result.name = value.Description;
	    result.rawValue = value.Value;
	    result.nr = F.defaultIfNull(F.toInteger(group.Nr), 0); // Komischer
	    // Integer
	    // Wert
	    result.groupName = group.Description;
	    result.id = String.format("%s|%s", group.Nr, value.Value);
	    return result;
	}
    };

    /**
     * One-entry criteria cache; its equals overloads compare a key built from the arguments and do
     * not override Object.equals.
     */
    static class CriteriaData {
	List<ArticleListGroupFilterItem> Criteria;

	CriteriaDataKey Key;

	public CriteriaData(List<ArticleListGroupFilterItem> criteria, ECatalogType catalogType, Integer typeNr, Long genArtNr) {
	    Criteria = criteria;
	    Key = new CriteriaDataKey(catalogType, typeNr, genArtNr);
	}

	public boolean equals(ECatalogType catalogType, Integer typeNr, Long genArtNr) {
	    return this.equals(new CriteriaDataKey(catalogType, typeNr, genArtNr));
	}

	public boolean equals(CriteriaDataKey key) {
	    return key.equals(Key);
	}

	/**
	 * The key compares catalogType by identity and typeNr and genArtNr by value, treating two
	 * nulls as equal; hashCode combines the same three fields.
	 */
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
		if (this == o)
		    return true;
		if (o == null || getClass() != o.getClass())
		    return false;

		CriteriaDataKey that = (CriteriaDataKey) o;

		if (catalogType != that.catalogType)
		    return false;
		if (typeNr != null ? !typeNr.equals(that.typeNr) : that.typeNr != null)
		    return false;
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
     * Six fixed location entries, each a localized label with its code; reset unchecks them all.
     */
    static class LocationData {

	List<LocationFilterItem> Data = new ArrayList<LocationFilterItem>(6);

	public LocationData(Context ctx) {

	    Data.add(new LocationFilterItem(ctx.getString(R.string.textFrontLeft), 17));
	    Data.add(new LocationFilterItem(ctx.getString(R.string.textFrontRight), 33));
	    Data.add(new LocationFilterItem(ctx.getString(R.string.textFrontAxle), 1));

	    Data.add(new LocationFilterItem(ctx.getString(R.string.textRearLeft), 34));
	    Data.add(new LocationFilterItem(ctx.getString(R.string.textRearRight), 18));
	    Data.add(new LocationFilterItem(ctx.getString(R.string.textRearAxle), 2));
	}

	void reset() {
	    for (LocationFilterItem item : Data) {
		item.setChecked(false);
	    }
	}
    }
}
