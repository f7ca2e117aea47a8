/*
 * Builds the request for the V4 web service method ReadArtList_V2 and reads its reply into a
 * ReadArtListOut_V2. The caller supplies the search text, search level, selected criteria and
 * paging. The constructor fills the user and catalog fields from the app configuration. getData
 * sends only the fields that are not null, and fromJSON parses the response item with a Gson set
 * up for this reply's dates and code enums.
 */
package de.brilevia.method.parts.uni.search.V4;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.parts.uni.ReadArtListOut_V2;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.util.JsonCodeEnumConverter;
import de.brilevia.data.converter.JsonDateConverter;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MReadArtList extends WebServiceV4Request<ReadArtListOut_V2> {

    public MReadArtList() {
        super("WebServiceMethodsDvse.UniParts.Search.ReadArtList.Method.ReadArtList_V2");
    }

    public String QueryString;
    public String Wkz;
    public String Lkz;
    public Integer FltNr;
    public Integer SprachNr;
    public Long BinLkz;
    public Integer KatNr;
    public Integer SearchLevel;
    public List<SelectedCriterion> SelectedGenArts;
    public List<SelectedCriterion> SelectedEinspeiser;
    public List<SelectedCriterion> SelectedCriteria;
    public Integer PageIndex;
    public Integer PageSize;

    /**
     * Config values are read once here, so a change to the user configuration after construction
     * is not seen by this request.
     */
    public MReadArtList(String queryString, Integer searchLevel, List<SelectedCriterion> selectedGenArts, List<SelectedCriterion> selectedEinspeiser, List<SelectedCriterion> selectedCriteria, Integer pageIndex, Integer pageSize) {
        this();

        QueryString = queryString;

        Wkz = TeccatApp.getConfig().getUserConfig().getWkz();
        Lkz = TeccatApp.getConfig().getUserConfig().getLkz();
        FltNr = Utils.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
        SprachNr = TeccatApp.getConfig().getSprNr();
        BinLkz = Utils.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
        KatNr = F.toInteger(TeccatApp.getConfig().getUserConfig().getHKatNr());
        SearchLevel = searchLevel;

        SelectedGenArts = selectedGenArts;

        SelectedEinspeiser = selectedEinspeiser;

        SelectedCriteria = selectedCriteria;

        // pageIndex is taken as zero-based and sent one higher, so page 0 goes out as PageIndex 1;
        // a null pageIndex throws on unboxing here.
        PageIndex = pageIndex + 1;
        PageSize = pageSize;
    }

    @Override
    public Map<String, Object> getData() {

        // Null fields are left out of the map rather than sent as nulls, so the service sees only
        // the fields that were set.
        Map<String, Object> map = new HashMap<>();

        F.putIfValueNotNull(map, "QueryString", QueryString);
        F.putIfValueNotNull(map, "Wkz", Wkz);
        F.putIfValueNotNull(map, "Lkz", Lkz);
        F.putIfValueNotNull(map, "FltNr", FltNr);
        F.putIfValueNotNull(map, "SprachNr", SprachNr);
        F.putIfValueNotNull(map, "BinLkz", BinLkz);
        F.putIfValueNotNull(map, "KatNr", KatNr);
        F.putIfValueNotNull(map, "SearchLevel", SearchLevel);
        F.putIfValueNotNull(map, "SelectedGenArts", SelectedGenArts);
        F.putIfValueNotNull(map, "SelectedEinspeiser", SelectedEinspeiser);
        F.putIfValueNotNull(map, "SelectedCriteria", SelectedCriteria);
        F.putIfValueNotNull(map, "PageIndex", PageIndex);
        F.putIfValueNotNull(map, "PageSize", PageSize);

        return map;
    }

    @Override
    public ReadArtListOut_V2 fromJSON(WebServiceV4Response response) {

        // Dates in the reply are parsed with the pattern year-month-day hour:minute:second
        // followed by a literal Z. Any type under EnumHelper.CodeEnum is read through
        // JsonCodeEnumConverter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDateConverter(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'")))
                .registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter())
                .create();

        return response.getItem(gson, ReadArtListOut_V2.class);
    }
}
