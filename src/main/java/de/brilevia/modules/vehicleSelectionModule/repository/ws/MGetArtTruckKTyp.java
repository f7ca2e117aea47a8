/*
 * Builds a request to the truck GetArtKTyp_V1 web method for an ArtNr and a KModNr, and reads the
 * reply's Items list as TruckKTyp_V1 objects. The method name is fixed and takes no catalog type.
 * SprNr and BinLkz are read from the app config when the request is built, and getData orders the
 * four values for the body.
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

public class MGetArtTruckKTyp
	extends WebServiceV4Request<List<TruckKTyp_V1>>
{
	public Long ArtNr;
	public Integer KModNr;
	public Integer SprNr;
	public String BinLkz;

	public MGetArtTruckKTyp(Long ArtNr, Integer KModNr)
	{
		// The Trucks segment and the V1 suffix are constant, unlike the car and bike requests,
		// whose names depend on ECatalogType.
		super("WebServiceMethodsDvse.Trucks.GetArtKTyp.Method.GetArtKTyp_V1");
		this.ArtNr = ArtNr;
		this.KModNr = KModNr;
		this.SprNr = TeccatApp.getConfig().getSprNr();
		this.BinLkz =  TeccatApp.getConfig().getUserConfig().getBinLkz();
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(data, "SprNr"         , SprNr);
		F.putIfValueNotNull(data, "ArtNr"        , ArtNr);
		// BinLkz is sent as the String the config returns, while MGetKHer and MGetKMod send a Long
		// made by F.toLong.
		F.putIfValueNotNull(data, "BinLkz"       , BinLkz);
		F.putIfValueNotNull(data, "KModNr"        , KModNr);

		return data;
	}

	@Override
	public List<TruckKTyp_V1> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", TruckKTyp_V1.class);
	}
}
