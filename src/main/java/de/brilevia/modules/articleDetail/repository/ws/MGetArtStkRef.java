/*
 * Sends one article number, along with configuration values, to a fixed Parts service method and
 * returns the Article_V2 list found under Items in the reply. The protected constructor sets the
 * method name, and the public one calls it first and then stores the number.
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
 * Part-list articles that contain the article as a part.
 */
public class MGetArtStkRef extends WebServiceV4Request<List<Article_V2>>
{
	Long	artNr;

	protected MGetArtStkRef()
	{
		super("WebServiceMethodsDvse.Parts.GetArtStkRef.Method.GetArtStkRef_V1");
	}

	public MGetArtStkRef(Long artNr)
	{
		this();
		this.artNr = artNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		// The keys go into a LinkedHashMap, so they keep this insertion order.
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "ArtNr", artNr);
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
