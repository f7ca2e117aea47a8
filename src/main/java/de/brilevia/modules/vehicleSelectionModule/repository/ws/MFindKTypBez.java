/*
 * Builds a paged request to the FindKTypBez_V1 web method and reads its reply as one
 * FindKTypBezOut_V1 object. The constructor picks the Bikes or Cars segment of the method name,
 * stores query and kHerFltr, and copies sprNr and binLkz from the app config. getData then puts
 * these values, plus the inherited page fields, into the ordered request body.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.PagedWebServiceV4Request;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.FindKTypBezOut_V1;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

public class MFindKTypBez extends PagedWebServiceV4Request<FindKTypBezOut_V1>
{
	public String  query;
	public String  kHerFltr;
	public Integer sprNr;
	public Long 	binLkz;

	public MFindKTypBez(ECatalogType catalogType, String query, String kHerFltr, Integer pageIndex, Integer pageSize)
	{
		// Only ECatalogType.Motorcycle selects Bikes; any other value, null included, selects
		// Cars.
		super(String.format("WebServiceMethodsDvse.%s.FindKTypBez.Method.FindKTypBez_V1"
				, catalogType == ECatalogType.Motorcycle ? "Bikes" : "Cars")
				, pageIndex
				, pageSize);

		this.query 			= query;
		this.kHerFltr  		= kHerFltr;
		this.sprNr 	   		= TeccatApp.getConfig().getSprNr();
		this.binLkz    		= F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
	}

	@Override
	public Map<String, Object> getData() 
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		
		F.putIfValueNotNull(data, "Query"      , query);
		F.putIfValueNotNull(data, "KHerFltr"   , kHerFltr);
		F.putIfValueNotNull(data, "SprNr"      , sprNr);
		F.putIfValueNotNull(data, "BinLkz"     , binLkz);
		// PageIndex and PageSize are inherited members and not the constructor parameters, so the
		// body carries whatever the superclass holds in them.
		F.putIfValueNotNull(data, "PageIndex"  , PageIndex);
		F.putIfValueNotNull(data, "PageSize"   , PageSize);
		
		return data;
		
	}

	@Override
	public FindKTypBezOut_V1 fromJSON(WebServiceV4Response data) 
	{
		// Unlike the MGet requests, which read an Items list, this reply is read as a single item.
		return data.getItem(FindKTypBezOut_V1.class);
	}
}
