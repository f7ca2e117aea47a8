/*
 * Sends the uni parts ReadGenArtEinspeiser_V1 request and maps the reply onto a
 * ReadGenArtEinspeiserOut. It takes the same inputs as ReadCriteria apart from ArtListCount. The
 * constructor fills FltNr, SprachNr, BinLkz and KatNr from the application configuration. getData
 * sends every non-null field in a fixed order, and fromJSON parses the whole payload with a
 * default Gson.
 */
package de.brilevia.method.parts.uni.search;

import com.google.gson.Gson;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.object.parts.uni.ReadGenArtEinspeiserOut;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request for the uni parts ReadGenArtEinspeiser_V1 web service method, returns a <code>ReadGenArtEinspeiserOut</code>.
 * 
 */
public class ReadGenArtEinspeiser extends WebServiceV4Request<ReadGenArtEinspeiserOut>{

	public String QueryString;
	public Integer FltNr;
	public Integer SprachNr;
	public Long BinLkz;
	public Integer KatNr;
	public Integer SearchLevel;
	public List<SelectedCriterion> SelectedGenArts;
	public List<SelectedCriterion> SelectedEinspeiser;
	public List<SelectedCriterion> SelectedCriteria;

	/**
	 * This is the only constructor, so the configuration values are always read here; assign the
	 * public fields afterwards to override them.
	 */
	public ReadGenArtEinspeiser(String queryString, Integer searchLevel, List<SelectedCriterion> selectedGenArts, List<SelectedCriterion> selectEinspeisers, List<SelectedCriterion> selectedCriteria) {
		super("WebServiceMethodsDvse.UniParts.Search.ReadGenArtEinspeiser.Method.ReadGenArtEinspeiser_V1");
		this.QueryString = queryString;
		this.FltNr = Utils.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
		this.SprachNr = TeccatApp.getConfig().getSprNr();
		this.BinLkz = Utils.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
		// KatNr comes from the client configuration, not from the user configuration.
		this.KatNr = TeccatApp.getConfig().getClientConfig().getKatNr();
		this.SearchLevel = searchLevel;
		this.SelectedGenArts = selectedGenArts;
		this.SelectedEinspeiser = selectEinspeisers;
		this.SelectedCriteria = selectedCriteria;
	}

	@Override
	public Map<String, Object> getData() {

		// Insertion order defines the order of the parameters, and null fields are left out.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(params, "QueryString", this.QueryString);
		F.putIfValueNotNull(params, "FltNr", this.FltNr);
		F.putIfValueNotNull(params, "SprachNr", this.SprachNr);
		F.putIfValueNotNull(params, "BinLkz", this.BinLkz);
		F.putIfValueNotNull(params, "KatNr", this.KatNr);
		F.putIfValueNotNull(params, "SearchLevel", this.SearchLevel);
		// The three lists are kept by reference from the constructor, so later changes the caller
		// makes to them appear in this map.
		F.putIfValueNotNull(params, "SelectedGenArts", this.SelectedGenArts);
		F.putIfValueNotNull(params, "SelectedEinspeiser", this.SelectedEinspeiser);
		F.putIfValueNotNull(params, "SelectedCriteria", this.SelectedCriteria);

		return params;
	}

	@Override
	public ReadGenArtEinspeiserOut fromJSON(WebServiceV4Response response) {
		// A default Gson without adapters maps the whole JSON payload onto the result class.
		return response.getItem(new Gson(), response.getJsonData(), ReadGenArtEinspeiserOut.class);
	}

}
