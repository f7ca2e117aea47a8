/*
 * Requests the KHer entries linked to one article and returns them as the list read from the
 * reply's Items. The method name is a pattern with a %s placeholder, and it is handed to the
 * CatalogWebServiceV4Request superclass together with the catalog type. getData puts the article
 * number and several configuration values into an insertion-ordered map.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.CatalogWebServiceV4Request;
import de.brilevia.object.KHer;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manufacturers of the vehicles the article fits, in the catalog's namespace.
 */
public class MGetArtKHer extends CatalogWebServiceV4Request<List<KHer>>
{
	Long	artNr;

	public MGetArtKHer(ECatalogType catalogType, Long artNr)
	{
		super(catalogType, "WebServiceMethodsDvse.%s.GetArtKHer.Method.GetArtKHer_V1");
		this.artNr = artNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "ArtNr", artNr);
		F.putIfValueNotNull(data, "FltNr", F.toInteger(getConfig().getUserConfig().getFltNr()));
		F.putIfValueNotNull(data, "PFltNrKHer", F.toInteger(getConfig().getUserConfig().getPFltNrKHer()));
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		return data;
	}

	@Override
	public List<KHer> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", KHer.class);
	}
}
