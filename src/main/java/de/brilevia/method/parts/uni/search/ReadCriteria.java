/*
 * Requests the criteria groups for a uni parts search, given the query, search level,
 * ArtListCount, and the generic article, Einspeiser and criterion selections already made. The
 * constructor reads FltNr, SprachNr, BinLkz and the catalog number from the application
 * configuration. getData puts every non-null field into an ordered map, and fromJSON reads the
 * CriteriaGroups list from the reply.
 */
package de.brilevia.method.parts.uni.search;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.object.parts.uni.CriteriaGroup;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads list of criteria groups.
 */
public class ReadCriteria extends WebServiceV4Request<List<CriteriaGroup>> {

	public String QueryString;
	public Integer FltNr;
	public Integer SprachNr;
	public Long BinLkz;
	public Integer KatNr;
	public Integer SearchLevel;
	/**
	 * This field is boxed, but the constructor takes a primitive int, so it is non-null unless it
	 * is reassigned later.
	 */
	public Integer ArtListCount;
	public List<SelectedCriterion> SelectedGenArts;
	public List<SelectedCriterion> SelectedEinspeiser;
	public List<SelectedCriterion> SelectedCriteria;

	public ReadCriteria(String queryString, Integer searchLevel, int artListCount, List<SelectedCriterion> selectedGenArts, List<SelectedCriterion> selectEinspeisers,
			List<SelectedCriterion> selectedCriteria) {
		super("WebServiceMethodsDvse.UniParts.Search.ReadCriteria.Method.ReadCriteria_V1");
		this.QueryString = queryString;
		this.FltNr = Utils.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
		this.SprachNr = TeccatApp.getConfig().getSprNr();
		this.BinLkz = Utils.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
		// The catalog number comes from the client configuration, as in the other uni parts
		// requests, rather than from the user's Hauptkatalog.
		this.KatNr = TeccatApp.getConfig().getClientConfig().getKatNr();
		this.SearchLevel = searchLevel;
		this.ArtListCount = artListCount;
		this.SelectedGenArts = selectedGenArts;
		this.SelectedEinspeiser = selectEinspeisers;
		this.SelectedCriteria = selectedCriteria;
	}

	@Override
	public Map<String, Object> getData() {

		// The keys keep the order in which they are put below.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(params, "QueryString", this.QueryString);
		F.putIfValueNotNull(params, "FltNr", this.FltNr);
		F.putIfValueNotNull(params, "SprachNr", this.SprachNr);
		F.putIfValueNotNull(params, "BinLkz", this.BinLkz);
		F.putIfValueNotNull(params, "KatNr", this.KatNr);
		F.putIfValueNotNull(params, "SearchLevel", this.SearchLevel);
		F.putIfValueNotNull(params, "ArtListCount", this.ArtListCount);
		// The lists are stored by reference, so changes the caller makes to them after
		// construction appear in these parameters.
		F.putIfValueNotNull(params, "SelectedGenArts", this.SelectedGenArts);
		F.putIfValueNotNull(params, "SelectedEinspeiser", this.SelectedEinspeiser);
		F.putIfValueNotNull(params, "SelectedCriteria", this.SelectedCriteria);

		return params;
	}

	@Override
	public List<CriteriaGroup> fromJSON(WebServiceV4Response response) {
		// Only the key and element class are passed, with no custom Gson, unlike the article list.
		return response.getList("CriteriaGroups", CriteriaGroup.class);
	}
}
