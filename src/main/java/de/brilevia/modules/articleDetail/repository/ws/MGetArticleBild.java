/*
 * Asks a Parts service method for the files kept for one article and returns them as
 * ArticleBildDto items from the reply's Items; getImageUrl then builds each file's address. The
 * public constructor calls the protected one, which sets the method name, and then keeps the
 * article number, the VknId text and the kind number.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleBildDto;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pictures (BildArt 1) or documents (BildArt 2) of an article.
 */
public class MGetArticleBild extends WebServiceV4Request<List<ArticleBildDto>>
{
	long	artNr;
	String	vknId;
	int		bildArt;

	protected MGetArticleBild()
	{
		super("WebServiceMethodsDvse.Parts.GetArticleBild.Method.GetArticleBild_V1");
	}

	public MGetArticleBild(long artNr, String vknId, int bildArt)
	{
		this();
		this.artNr = artNr;
		this.vknId = vknId;
		this.bildArt = bildArt;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		// ArtNr and BildArt are primitives put directly, so both are always sent. The VknId text
		// is turned into a number before it is put.
		data.put("ArtNr", artNr);
		F.putIfValueNotNull(data, "VknId", F.toLong(vknId));
		data.put("BildArt", bildArt);
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "FltNr", F.toInteger(getConfig().getUserConfig().getFltNr()));
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		return data;
	}

	@Override
	public List<ArticleBildDto> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", ArticleBildDto.class);
	}
}
