/*
 * Asks a RepairTimes service method about one generic article number and returns the HasAwDto
 * items found under Items in the reply. getData sends the number, the vehicle type through the
 * optional put, the catalog type's id when one is set, and the configured SprNr. Unlike the Parts
 * requests beside it, it sends no FltNr or BinLkz.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.ws.data.HasAwDto;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks whether repair times exist for the generic article (on the vehicle type, if one is given).
 */
public class MHasGenArtVAwData extends WebServiceV4Request<List<HasAwDto>>
{
	ECatalogType	catalogType;
	long			genArtNr;
	Integer			kTypNr;

	protected MHasGenArtVAwData()
	{
		super("WebServiceMethodsDvse.RepairTimes.HasGenArtVAwData.Method.HasGenArtVAwData_V1");
	}

	public MHasGenArtVAwData(ECatalogType catalogType, long genArtNr, Integer kTypNr)
	{
		this();
		this.catalogType = catalogType;
		this.genArtNr = genArtNr;
		this.kTypNr = kTypNr;
	}

	@Override
	public Map<String, Object> getData()
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("GenArtNr", genArtNr);
		F.putIfValueNotNull(data, "KTypNr", kTypNr);
		// The null check keeps getId from being called on a missing catalog type.
		if (catalogType != null)
			data.put("TypArt", catalogType.getId());
		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		return data;
	}

	@Override
	public List<HasAwDto> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", HasAwDto.class);
	}
}
