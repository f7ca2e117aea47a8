/*
 * Builds a request to the GetArtKTypStckl_V2 web method for a PArtNr and a KModNr, and reads the
 * reply's Items list as KTyp_V2 objects. SprNr is set by its field initializer and BinLkz in the
 * constructor, both from the app config. getData places the four values into an ordered body.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KTyp_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetArtKTypStckl
	extends WebServiceV4Request<List<KTyp_V2>>
{
	/**
	 * Field initializers run after super(...) returns and before the constructor body, so SprNr is
	 * already set when PArtNr is assigned.
	 */
	public Integer SprNr = TeccatApp.getConfig().getSprNr();
	public Long PArtNr;
	public Integer KModNr;
	public String BinLkz;

	public MGetArtKTypStckl(ECatalogType catalogType, Long PArtNr, Integer KModNr)
	{
		// Both catalog types use version V2 here. Only the segment switches: Bikes for Motorcycle
		// and Cars for every other value, null included.
		super(String.format("WebServiceMethodsDvse.%s.GetArtKTypStckl.Method.GetArtKTypStckl_V2"
						,catalogType == ECatalogType.Motorcycle ? "Bikes" : "Cars"));

		this.PArtNr = PArtNr;
		this.KModNr = KModNr;
		this.BinLkz =  TeccatApp.getConfig().getUserConfig().getBinLkz();
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(data, "SprNr"         , SprNr);
		F.putIfValueNotNull(data, "PArtNr"        , PArtNr);
		F.putIfValueNotNull(data, "BinLkz"        , BinLkz);
		F.putIfValueNotNull(data, "KModNr"        , KModNr);

		return data;
	}

	@Override
	public List<KTyp_V2> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", KTyp_V2.class);
	}
}
