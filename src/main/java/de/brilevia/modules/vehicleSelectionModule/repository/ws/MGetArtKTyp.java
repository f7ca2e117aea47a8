/*
 * Builds a request to the GetArtKTyp web method for an ArtNr and a KModNr, and reads the reply's
 * Items list as KTyp_V2 objects. The catalog type decides both the segment and the version in the
 * method name. SprNr and BinLkz come from the app config at construction, and getData places the
 * four values into the request body in a fixed order.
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

public class MGetArtKTyp extends WebServiceV4Request<List<KTyp_V2>>
{
	public Long    ArtNr;
	public Integer KModNr;
	public Integer SprNr;
	/**
	 * Unlike MGetArtKMod, BinLkz keeps the String that the config returns and is sent as that
	 * String, without going through F.toLong.
	 */
	public String 	BinLkz;
	
	public MGetArtKTyp(ECatalogType catalogType, Long ArtNr, Integer KModNr)
	{
		super(getWebMetodName(catalogType));
		
		this.ArtNr		= ArtNr;
		this.KModNr		= KModNr;	
		this.SprNr 		= TeccatApp.getConfig().getSprNr();			
		this.BinLkz		= TeccatApp.getConfig().getUserConfig().getBinLkz();
	}
	
	static String getWebMetodName(ECatalogType catalogType)
	{
		// The array holds the segment and then the version. It starts as Bikes with V1 and is
		// replaced by Cars with V2 for any type other than Motorcycle, null included, so a car
		// catalog gives GetArtKTyp_V2 under Cars.
		String[] catalogs = {"Bikes", "V1"};
		
		if(catalogType != ECatalogType.Motorcycle)
		{
			catalogs = new String[] {"Cars", "V2"};
		}
		
		return String.format("WebServiceMethodsDvse.%s.GetArtKTyp.Method.GetArtKTyp_%s"
				, catalogs[0]
				, catalogs[1]);
	}
	
	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		
		F.putIfValueNotNull(data, "SprNr"        , SprNr); 
		F.putIfValueNotNull(data, "ArtNr"        , ArtNr); 
		F.putIfValueNotNull(data, "BinLkz"       , BinLkz); 
		F.putIfValueNotNull(data, "KModNr"       , KModNr); 
		
		return data;
	}

	@Override
	public List<KTyp_V2> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", KTyp_V2.class);
	}
}
