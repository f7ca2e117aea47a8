/*
 * Describes the session-bound FindKHerBez call, which sends a text Query with SprNr and BinLkz and
 * returns a list of KHer from the reply's Items array. The one-argument constructor reads SprNr
 * and BinLkz from the application config. The bare constructor leaves all parameters null.
 * createMessage omits null fields, and processResult must run before Response is read.
 */
package de.brilevia.method.cars;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.KHer;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MFindKHerBez extends CatalogMethod
{
	// Parameter
	public  String          Query;
	public  Integer         SprNr;
	public  Long            BinLkz;
	
	// Ergebnis
	public  List<KHer>      Response;
	
	public MFindKHerBez(ECatalogType catalogType)
	{
		soapMethodName      = "FindKHerBez";
		soapMethodVersion   = "1";
		
		if (catalogType == ECatalogType.Motorcycle)
		    soapNamespace = "WebServiceMethodsDvse.Bikes.FindKHerBez.Method";
		else
            soapNamespace = "WebServiceMethodsDvse.Cars.FindKHerBez.Method";

		sessionRequired     = true;
	}
	
	public MFindKHerBez(ECatalogType catalogType, String _Query)
	{
		this(catalogType);
		
		Query		= _Query;
		// The query constructor reads SprNr and BinLkz from the config, so it needs TeccatApp's
		// config and user config to be available when it is called.
		SprNr       = TeccatApp.getConfig().getSprNr();
		BinLkz      = F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
	}
	
	@Override
	public String createMessage() 
	{
		// LinkedHashMap keeps insertion order, so getRequestMessage receives Query, SprNr and
		// BinLkz in that order, and any null field is skipped.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (Query != null)
			params.put("Query", Query);
	    if (SprNr != null)
	        params.put("SprNr", SprNr);
	    if (BinLkz != null)
	        params.put("BinLkz", BinLkz);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		Response = KHer.fromJSONList(result.getData(), "Items");
	}

}
