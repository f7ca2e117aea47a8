/*
 * Builds a request to the GetKHer web method and reads the reply's Items list as KHer_V2 objects.
 * It takes no caller values. All four body fields are field initializers, read from the app config
 * each time an instance is created, and the catalog type shapes only the method name. getData
 * lists the four values in a fixed order for the request body.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KHer_V2;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetKHer extends WebServiceV4Request<List<KHer_V2>>
{
	/**
	 * These initializers run after super(getWebMetodName(...)) returns, so the method name is
	 * resolved before any config value is read.
	 */
	public Integer  SprNr			= TeccatApp.getConfig().getSprNr();
	public Integer  FltNr 			= F.toInteger(TeccatApp.getConfig().getUserConfig().getFltNr());
	public Integer  PFltNrKHer 	= F.toInteger(TeccatApp.getConfig().getUserConfig().getPFltNrKHer());
	public Long	 BinLkz			= F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz()); 
	
	public MGetKHer(ECatalogType catalogType)
	{
		super(getWebMetodName(catalogType));
	}
	
	static String getWebMetodName(ECatalogType catalogType)
	{
		// Motorcycle maps to GetKHer_V1 and every other type maps to GetKHer_V2. The segment comes
		// from Utils.getCatalogTypeName.
		String toVersion = catalogType == ECatalogType.Motorcycle ? "V1" : "V2";
		
		return String.format("WebServiceMethodsDvse.%s.GetKHer.Method.GetKHer_%s"
				, Utils.getCatalogTypeName(catalogType)
                , toVersion);
	}
	
	@Override
	public Map<String, Object> getData()
	{
		// LinkedHashMap keeps insertion order, so entries that are added follow SprNr, FltNr,
		// PFltNrKHer, BinLkz.
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		
		F.putIfValueNotNull(data, "SprNr"        , SprNr); 
		F.putIfValueNotNull(data, "FltNr"        , FltNr); 
		F.putIfValueNotNull(data, "PFltNrKHer"   , PFltNrKHer); 
		F.putIfValueNotNull(data, "BinLkz"       , BinLkz); 
		
		return data;
	}

	@Override
	public List<KHer_V2> fromJSON(WebServiceV4Response response) 
	{
		return response.getList("Items", KHer_V2.class);
	}
}
