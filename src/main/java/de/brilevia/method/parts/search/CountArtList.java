/*
 * Builds the request for the CountArtList_V1 search method and turns its reply into a
 * CountArtListOutV_1. The constructor copies language, catalog, FltNr and BinLkz values from the
 * configuration once, so later configuration changes do not reach an existing instance. The caller
 * sets QueryString and SearchArea before getData builds the parameter map, and fromJSON maps the
 * reply.
 */
package de.brilevia.method.parts.search;

import com.google.gson.Gson;

import de.brilevia.core.F;
import de.brilevia.object.parts.search.CountArtListOutV_1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request for the CountArtList_V1 web service method, returns a <code>CountArtListOutV_1</code>.
 * 
 */
public class CountArtList extends WebServiceV4Request<CountArtListOutV_1> {

	public Integer SprNr;
	public Integer KatNr;
	public String QueryString;
	public boolean FltKArt;
	public boolean FltALief;
	public Integer FltNr;
	public Long BinLkz;
	/**
	 * This is a primitive int, so it stays 0 unless the caller assigns it, and getData always
	 * sends it.
	 */
	public int SearchArea;
	

	/**
	 * Constructor which sets the <code>KatNr</code> property from currently selected Hauptkatalog.
	 */
	public CountArtList() {
		super("WebServiceMethodsDvse.Parts.Search.CountArtList.CountArtList_V1");
		this.SprNr = getConfig().getSprNr();
		this.KatNr = F.toInteger(getConfig().getUserConfig().getHKatNr());
		this.FltKArt = false;
		this.FltALief = false;
		this.FltNr = F.toInteger(getConfig().getUserConfig().getFltNr());
		this.BinLkz = F.toLong(getConfig().getUserConfig().getBinLkz());
	}

	@Override
	public Map<String, Object> getData() {

		// The LinkedHashMap keeps the keys in the order they are put below, so this order is the
		// parameter order.
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(data, "SprNr", this.SprNr);
		F.putIfValueNotNull(data, "KatNr", F.defaultIfNull(this.KatNr, 0));
		// The two flags are primitive booleans put directly, so they appear on every request and
		// are false unless reassigned.
		data.put("FltKArt", this.FltKArt);
		data.put("FltALief", this.FltALief);
		F.putIfValueNotNull(data, "FltNr", this.FltNr);
		F.putIfValueNotNull(data, "BinLkz", this.BinLkz);
		F.putIfValueNotNull(data, "QueryString", this.QueryString);
		data.put("SearchArea", this.SearchArea);

		return data;
	}

	@Override
	public CountArtListOutV_1 fromJSON(WebServiceV4Response response) {
		
		// A fresh Gson with no custom adapters maps the whole JSON payload onto the result class.
		return response.getItem(new Gson(), response.getJsonData(), CountArtListOutV_1.class);
		
	}

}
