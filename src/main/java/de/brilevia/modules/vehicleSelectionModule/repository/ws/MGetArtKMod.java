/*
 * Builds a request to the GetArtKMod web method for an ArtNr and a KHerNr, and reads the reply's
 * Items list as KMod_V2 objects. The constructor resolves the versioned method name from the
 * catalog type and copies SprNr and BinLkz from the app config. Because of that copy, a later
 * change to the config does not reach an existing request. getData puts the four values into an
 * ordered map for the request body.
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

public class MGetArtKMod extends WebServiceV4Request<List<KMod_V2>>
{
	public Integer KHerNr;
	public Long    ArtNr;
	public Integer SprNr;
	public Long 	BinLkz;
	
	public MGetArtKMod(ECatalogType catalogType, Integer KHerNr, Long ArtNr)
	{
		super(getWebMetodName(catalogType));
		
		this.KHerNr		= KHerNr;
		this.ArtNr		= ArtNr;	
		this.SprNr 		= TeccatApp.getConfig().getSprNr();			
		this.BinLkz		= F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
	}

	/**
	 * Motorcycle selects suffix V1 and every other type selects V2, so a car catalog yields a name
	 * ending in GetArtKMod_V2. The segment text comes from Utils.getCatalogTypeName.
	 */
	static String getWebMetodName(ECatalogType catalogType)
	{
		String toVersion = catalogType == ECatalogType.Motorcycle ? "V1" : "V2";
			
		return String.format("WebServiceMethodsDvse.%s.GetArtKMod.Method.GetArtKMod_%s"
				, Utils.getCatalogTypeName(catalogType)
                , toVersion);
	}

	
	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		
		// LinkedHashMap keeps insertion order, so entries that are added appear in the relative
		// order BinLkz, SprNr, ArtNr, KHerNr.
		F.putIfValueNotNull(data, "BinLkz"       , BinLkz); 
		F.putIfValueNotNull(data, "SprNr"        , SprNr); 
		F.putIfValueNotNull(data, "ArtNr"        , ArtNr); 
		F.putIfValueNotNull(data, "KHerNr"       , KHerNr); 
		
		return data;
	}

	@Override
	public List<KMod_V2> fromJSON(WebServiceV4Response data) {
		return data.getList("Items", KMod_V2.class);
	}
}
