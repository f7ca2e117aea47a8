/*
 * Asks a Parts service method a yes/no question about one article number and returns the Boolean
 * read from the reply's Out field. Only the article number and the configured BinLkz are sent. The
 * public constructor calls the protected one, which sets the method name, before storing the
 * number.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks whether the article is a part list (has parts of its own).
 */
public class MIsPArtNr extends WebServiceV4Request<Boolean>
{
	long	artNr;

	protected MIsPArtNr()
	{
		super("WebServiceMethodsDvse.Parts.IsPArtNr.Method.IsPArtNr_V1");
	}

	public MIsPArtNr(long artNr)
	{
		this();
		this.artNr = artNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("ArtNr", artNr);
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		return data;
	}

	@Override
	public Boolean fromJSON(WebServiceV4Response response)
	{
		return response.getItem("Out", Boolean.class);
	}
}
