/*
 * Builds a request to the GetKMod web method for one KHerNr and reads the reply's Items list as
 * KMod_V2 objects. The constructor resolves the versioned method name, stores KHerNr, and copies
 * SprNr, FltNr, PFltNrKMod and BinLkz from the app config. getData then places all five into an
 * ordered map, so a later config change does not reach an existing request.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KMod_V2;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetKMod extends WebServiceV4Request<List<KMod_V2>>
{
	public Integer KHerNr;
	public Integer SprNr;
	public Integer FltNr;
	public Integer PFltNrKMod;
	public Long    BinLkz;
	
	public MGetKMod(ECatalogType catalogType, Integer KHerNr)
	{
		super(getWebMetodName(catalogType));
		
		this.KHerNr		= KHerNr;
		this.SprNr 		= TeccatApp.getConfig().getSprNr();
		this.FltNr 		= F.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
		// PFltNrKMod is read through getPFltNrKMod, whereas MGetKHer uses getPFltNrKHer under its
		// own key.
		this.PFltNrKMod = F.toInteger(TeccatApp.getConfig().getUserConfig().getPFltNrKMod());
		this.BinLkz		= F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
	}
	
	static String getWebMetodName(ECatalogType catalogType)
	{
		// The rule matches MGetKHer: Motorcycle gives GetKMod_V1 and any other type gives
		// GetKMod_V2.
		String toVersion = catalogType == ECatalogType.Motorcycle 
						 ? "V1" 
						 : "V2";
		
		return String.format("WebServiceMethodsDvse.%s.GetKMod.Method.GetKMod_%s"
				, Utils.getCatalogTypeName(catalogType)
                , toVersion);
	}
	
	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		
		// KHerNr comes second, after SprNr, because LinkedHashMap keeps the order in which the
		// entries are added.
		F.putIfValueNotNull(data, "SprNr"        , SprNr); 
		F.putIfValueNotNull(data, "KHerNr"       , KHerNr); 
		F.putIfValueNotNull(data, "FltNr"        , FltNr); 
		F.putIfValueNotNull(data, "PFltNrKMod"   , PFltNrKMod); 
		F.putIfValueNotNull(data, "BinLkz"       , BinLkz); 
		
		return data;
	}

	@Override
	public List<KMod_V2> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", KMod_V2.class);
	}
}
