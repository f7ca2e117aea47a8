/*
 * Builds a request to the GetArtKModStckl web method for a PArtNr and a KHerNr, and reads the
 * reply's Items list as KMod_V2 objects. It follows MGetArtKMod: the same V1 or V2 choice by
 * catalog type, and SprNr and BinLkz taken from the app config when the object is built. getData
 * supplies an ordered body map that uses the key PArtNr in place of ArtNr.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KMod_V2;
import de.brilevia.object.KMod;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetArtKModStckl extends
		WebServiceV4Request<List<KMod_V2>> {
	public Long PArtNr;
	public Integer SprNr;
	public Integer KHerNr;
	public Long BinLkz;
	public List<KMod> Response;

	public MGetArtKModStckl(ECatalogType catalogType, Integer KHerNr, Long PArtNr)
	{
		super(getWebMetodName(catalogType));

		this.PArtNr		= PArtNr;
		this.KHerNr		= KHerNr;
		this.SprNr 		= TeccatApp.getConfig().getSprNr();
		this.BinLkz		= F.toLong(TeccatApp.getConfig().getUserConfig().getBinLkz());
	}

	/**
	 * ECatalogType.Motorcycle gives the suffix GetArtKModStckl_V1 and any other value gives
	 * GetArtKModStckl_V2. The first placeholder gets the text from Utils.getCatalogTypeName.
	 */
	static String getWebMetodName(ECatalogType catalogType)
	{
		String toVersion = catalogType == ECatalogType.Motorcycle ? "V1" : "V2";

		return String.format("WebServiceMethodsDvse.%s.GetArtKModStckl.Method.GetArtKModStckl_%s"
				, Utils.getCatalogTypeName(catalogType)
				, toVersion);
	}

	@Override
	public Map<String, Object> getData()
	{
		// LinkedHashMap keeps insertion order, so entries that are added follow the order SprNr,
		// PArtNr, KHerNr, BinLkz.
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		F.putIfValueNotNull(data, "SprNr"          , SprNr);
		F.putIfValueNotNull(data, "PArtNr"         , PArtNr);
		F.putIfValueNotNull(data, "KHerNr"         , KHerNr);
		F.putIfValueNotNull(data, "BinLkz"         , BinLkz);

		return data;
	}

	@Override
	public List<KMod_V2> fromJSON(WebServiceV4Response data) {
		// The Items entry is read as KMod_V2, the same element type MGetArtKMod returns.
		return data.getList("Items", KMod_V2.class);
	}
}
