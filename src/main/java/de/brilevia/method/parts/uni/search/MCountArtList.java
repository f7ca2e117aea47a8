/*
 * Counts the articles for a uni parts search through the CatalogMethod path, where the object
 * itself carries the SOAP name, namespace and version and requires a session. createMessage turns
 * the non-null fields into the request message. processResult stores the parsed count reply in the
 * public Response field, which stays null until a result has been processed. All three
 * constructors run the no-argument one for the SOAP settings. One takes every value from the
 * caller, and the other two fill FltNr, SprachNr, BinLkz and KatNr from the application
 * configuration.
 */
package de.brilevia.method.parts.uni.search;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.util.Utils;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MCountArtList extends CatalogMethod {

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
	 * Only processResult sets this, so read it after processResult has run.
	 */
	public CountArtListOut Response;

	/**
	 * Every other constructor calls this one first, so the SOAP settings are always in place.
	 */
	public MCountArtList() {
		this.soapMethodName = "CountArtList";
		this.soapNamespace = "WebServiceMethodsDvse.UniParts.Search.CountArtList.Method";
		this.soapMethodVersion = "1";
		this.sessionRequired = true;
	}

	public MCountArtList(String queryString, Integer searchLevel) {
		// Delegates to the five-argument constructor with null for all three criterion lists,
		// which createMessage then leaves out of the message.
		this(queryString, searchLevel, null, null, null);
	}

	/**
	 * Takes each value exactly as given, so a null argument is left out of the message rather than
	 * replaced by a configuration value.
	 */
	public MCountArtList(String queryString, Integer fltNr, Integer sprachNr, Long binLkz, Integer katNr, Integer searchLevel, List<SelectedCriterion> selectedGenArts,
			List<SelectedCriterion> selectEinspeisers, List<SelectedCriterion> selectedCriteria) {
		this();
		this.QueryString = queryString;
		this.FltNr = fltNr;
		this.SprachNr = sprachNr;
		this.BinLkz = binLkz;
		this.KatNr = katNr;
		this.SearchLevel = searchLevel;
		this.SelectedGenArts = selectedGenArts;
		this.SelectedEinspeiser = selectEinspeisers;
		this.SelectedCriteria = selectedCriteria;
	}

	public MCountArtList(String queryString, Integer searchLevel, List<SelectedCriterion> selectedGenArts, List<SelectedCriterion> selectEinspeisers, List<SelectedCriterion> selectedCriteria) {
		this();
		this.QueryString = queryString;
		this.SearchLevel = searchLevel;
		this.FltNr = Utils.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
		this.SprachNr = TeccatApp.getConfig().getSprNr();
		this.BinLkz = Utils.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
		// Here the catalog number comes from the client configuration, not from the user's
		// Hauptkatalog as in the parts.search requests.
		this.KatNr = TeccatApp.getConfig().getClientConfig().getKatNr();
		this.SelectedGenArts = selectedGenArts;
		this.SelectedEinspeiser = selectEinspeisers;
		this.SelectedCriteria = selectedCriteria;
	}

	@Override
	public String createMessage() {
		// Insertion order fixes the parameter order, and each field is skipped when it is null, so
		// the map is empty if nothing is set.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (this.QueryString != null) {
			params.put("QueryString", this.QueryString);
		}
		if (this.FltNr != null) {
			params.put("FltNr", this.FltNr);
		}
		if (this.SprachNr != null) {
			params.put("SprachNr", this.SprachNr);
		}
		if (this.BinLkz != null) {
			params.put("BinLkz", this.BinLkz);
		}
		if (this.KatNr != null) {
			params.put("KatNr", this.KatNr);
		}
		if (this.SearchLevel != null) {
			params.put("SearchLevel", this.SearchLevel);
		}
		if (this.SelectedGenArts != null) {
			params.put("SelectedGenArts", this.SelectedGenArts);
		}
		if (this.SelectedEinspeiser != null) {
			params.put("SelectedEinspeiser", this.SelectedEinspeiser);
		}
		if (this.SelectedCriteria != null) {
			params.put("SelectedCriteria", this.SelectedCriteria);
		}
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) {
		// Overwrites any earlier result stored on this instance.
		this.Response = CountArtListOut.fromJSON(response.getData());
	}
}
