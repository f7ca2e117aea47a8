/*
 * Builds the ReadGenArtEinspeiser_V1 request from the same search fields as the article list,
 * without paging and without Lkz or Wkz, and maps the reply onto a ReadGenArtEinspeiserOut_V1. The
 * constructor fills the language, catalog, FltNr and BinLkz values from the configuration once.
 * QueryString, SearchArea and the two Selected strings are left to the caller. getData sends the
 * fields in a fixed insertion order, and fromJSON parses the whole payload with a default Gson.
 */
package de.brilevia.method.parts.search;

import com.google.gson.Gson;

import de.brilevia.core.F;
import de.brilevia.object.parts.search.ReadGenArtEinspeiserOut_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request for the ReadGenArtEinspeiser_V1 web service method, returns a <code>ReadGenArtEinspeiserOut_V1</code>.
 * 
 */
public class ReadGenArtEinspeiser extends WebServiceV4Request<ReadGenArtEinspeiserOut_V1> {

	public Integer SprNr;
	public Integer KatNr;
	public String QueryString;
	public boolean FltKArt;
	public boolean FltALief;
	public Integer FltNr;
	public Long BinLkz;
	/**
	 * This is primitive, so it defaults to 0 and is sent on every request.
	 */
	public int SearchArea;
	public String SelectedEinspeiser;
	public String SelectedGenArts;
	

	/**
	 * Constructor which sets the <code>KatNr</code> property from currently selected Hauptkatalog.
	 */
	public ReadGenArtEinspeiser() {
		super("WebServiceMethodsDvse.Parts.Search.ReadGenArtEinspeiser.ReadGenArtEinspeiser_V1");
		this.SprNr = getConfig().getSprNr();
		this.KatNr = F.toInteger(getConfig().getUserConfig().getHKatNr());
		this.FltKArt = false;
		this.FltALief = false;
		this.FltNr = F.toInteger(getConfig().getUserConfig().getFltNr());
		this.BinLkz = F.toLong(getConfig().getUserConfig().getBinLkz());
	}

	@Override
	public Map<String, Object> getData() {

		// The map starts empty, and the LinkedHashMap fixes the parameter order to the order of
		// the puts below.
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(data, "SprNr", this.SprNr);
		F.putIfValueNotNull(data, "KatNr", F.defaultIfNull(this.KatNr, 0));
		// The boolean flags are put unconditionally, so they are always present and are false
		// unless reassigned.
		data.put("FltKArt", this.FltKArt);
		data.put("FltALief", this.FltALief);
		F.putIfValueNotNull(data, "FltNr", this.FltNr);
		F.putIfValueNotNull(data, "BinLkz", this.BinLkz);
		F.putIfValueNotNull(data, "QueryString", this.QueryString);
		F.putIfValueNotNull(data, "SelectedEinspeiser", this.SelectedEinspeiser);
		F.putIfValueNotNull(data, "SelectedGenArts", this.SelectedGenArts);
		data.put("SearchArea", this.SearchArea);

		return data;
	}

	@Override
	public ReadGenArtEinspeiserOut_V1 fromJSON(WebServiceV4Response response) {
		
		// Plain Gson has no Date or enum adapters, unlike the Gson used for the article list.
		return response.getItem(new Gson(), response.getJsonData(), ReadGenArtEinspeiserOut_V1.class);
		
	}

}
