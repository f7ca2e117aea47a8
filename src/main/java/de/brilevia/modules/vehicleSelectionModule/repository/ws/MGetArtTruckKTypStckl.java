/*
 * Builds a request to the truck GetArtKTypStckl_V1 web method for a PArtNr and a KModNr, and reads
 * the reply's Items list as TruckKTyp_V1 objects. SprNr comes from its field initializer and
 * BinLkz from the constructor, both from the app config. getData turns the four values into an
 * ordered body.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.TruckKTyp_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetArtTruckKTypStckl
	extends WebServiceV4Request<List<TruckKTyp_V1>>
{
	/**
	 * This initializer runs for each instance after super(...), so each request takes SprNr from
	 * the config at the moment it is created.
	 */
	public Integer SprNr = TeccatApp.getConfig().getSprNr();
	public Long PArtNr;
	public Integer KModNr;
	public String BinLkz;

	public MGetArtTruckKTypStckl(Long PArtNr, Integer KModNr)
	{
		// The method name is constant and no ECatalogType is involved.
		super("WebServiceMethodsDvse.Trucks.GetArtKTypStckl.Method.GetArtKTypStckl_V1");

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
		F.putIfValueNotNull(data, "KModNr"        , KModNr);
		F.putIfValueNotNull(data, "BinLkz"        , BinLkz);

		return data;
	}

	@Override
	public List<TruckKTyp_V1> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", TruckKTyp_V1.class);
	}
}
