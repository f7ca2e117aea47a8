/*
 * Sends an article number and a vehicle type number, plus configuration values, to a fixed Parts
 * service method and returns the Article_V2 list from the reply's Items. The public constructor
 * runs the protected one first, which sets the method name, and then keeps both numbers. Both
 * numbers are boxed types, so either one can be null.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.common.repository.ws.data.Article_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Articles that list the article as an accessory on one vehicle type.
 */
public class MGetArtZubKTypRef extends WebServiceV4Request<List<Article_V2>>
{
	Long	artNr;
	Integer	kTypNr;

	protected MGetArtZubKTypRef()
	{
		super("WebServiceMethodsDvse.Parts.GetArtZubKTypRef.Method.GetArtZubKTypRef_V1");
	}

	public MGetArtZubKTypRef(Long artNr, Integer kTypNr)
	{
		this();
		this.artNr = artNr;
		this.kTypNr = kTypNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "ArtNr", artNr);
		F.putIfValueNotNull(data, "KTypNr", kTypNr);
		F.putIfValueNotNull(data, "FltNr", F.toInteger(getConfig().getUserConfig().getFltNr()));
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		return data;
	}

	@Override
	public List<Article_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Article_V2.class);
	}
}
