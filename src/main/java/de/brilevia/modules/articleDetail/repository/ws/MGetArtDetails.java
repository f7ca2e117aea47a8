/*
 * Builds a web service request for the details of one article and turns the reply into an
 * ArticleDetailsDto. The public constructor first runs the protected one, which fixes the service
 * method name, and then stores the lookup keys. getData merges these keys with values from the
 * configuration and its user config into an insertion-ordered map. fromJSON parses the reply with
 * a Gson instance set up for dates and code enums.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import com.google.gson.GsonBuilder;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleDetailsDto;
import de.brilevia.object.EnumHelper;
import de.brilevia.util.JsonCodeEnumConverter;
import de.brilevia.data.converter.JsonDateConverter;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Details of one article (supplier, generic article and supplier part number), with its
 * accessory and part lists; kTypNr limits vehicle-bound data to one type.
 */
public class MGetArtDetails extends WebServiceV4Request<ArticleDetailsDto>
{
	ECatalogType	catalogType;
	int				einspNr;
	long			genArtNr;
	String			eArtNr;
	Long			vknId;
	Integer			kTypNr;

	protected MGetArtDetails()
	{
		super("WebServiceMethodsDvse.Parts.GetArtDetails.Method.GetArtDetails_V1");
	}

	public MGetArtDetails(ECatalogType catalogType, int einspNr, long genArtNr, String eArtNr, Long vknId, Integer kTypNr)
	{
		this();
		this.catalogType = catalogType;
		this.einspNr = einspNr;
		this.genArtNr = genArtNr;
		this.eArtNr = eArtNr;
		this.vknId = vknId;
		this.kTypNr = kTypNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "Lkz", getConfig().getUserConfig().getLkz());
		F.putIfValueNotNull(data, "Wkz", getConfig().getUserConfig().getWkz());
		F.putIfValueNotNull(data, "FltNr", F.toInteger(getConfig().getUserConfig().getFltNr()));
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		F.putIfValueNotNull(data, "KatNr", F.toInteger(getConfig().getUserConfig().getHKatNr()));
		// EinspNr and GenArtNr are primitives, so they are always sent. EArtNr also goes in with a
		// plain put, even when it is null.
		data.put("EinspNr", einspNr);
		data.put("GenArtNr", genArtNr);
		data.put("EArtNr", eArtNr);
		F.putIfValueNotNull(data, "VknId", vknId);
		F.putIfValueNotNull(data, "KTypNr", kTypNr);
		// TypArt is added only for a known catalog type, since calling getId on null would throw.
		if (catalogType != null)
			data.put("TypArt", catalogType.getId());
		return data;
	}

	@Override
	public ArticleDetailsDto fromJSON(WebServiceV4Response response)
	{
		// A new Gson is built on every call. The trailing Z in the date pattern is a quoted
		// literal, so it is matched as text and not read as a time zone. The hierarchy adapter
		// covers CodeEnum and every subtype of it.
		return response.getItem(new GsonBuilder()
				.registerTypeAdapter(Date.class, new JsonDateConverter(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'")))
				.registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter())
				.create(), ArticleDetailsDto.class);
	}
}
