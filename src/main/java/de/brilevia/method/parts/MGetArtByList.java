/*
 * Builds the request for the V4 function GetArtByList_V1 and reads its answer. getData fills the
 * request data from the user's configuration and from the fields set in the constructor, and
 * fromJSON turns the Items list of the response into Article_V2 objects.
 */
package de.brilevia.method.parts;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.common.repository.ws.data.Article_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up several articles at once. ArtList holds "EinspNr;EArtNr" pairs joined by "|";
 * catalogType and kTypNr are sent only when set.
 */
public class MGetArtByList extends WebServiceV4Request<List<Article_V2>> {
	ECatalogType catalogType;
	String artList;
	Integer kTypNr;

	public MGetArtByList() {
		super("WebServiceMethodsDvse.Parts.GetArtByList.Method.GetArtByList_V1");
	}

	public MGetArtByList(ECatalogType catalogType, String artList, Integer kTypNr) {
		// this() sets the method name first; the fields are stored after it.
		this();
		this.catalogType = catalogType;
		this.artList = artList;
		this.kTypNr = kTypNr;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();

		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		// FltNr and BinLkz go through F.toInteger and F.toLong before they are put.
		F.putIfValueNotNull(data, "FltNr", F.toInteger(getConfig().getUserConfig().getFltNr()));
		F.putIfValueNotNull(data, "BinLkz", F.toLong(getConfig().getUserConfig().getBinLkz()));
		// ArtList is put even when it is null, unlike the keys around it.
		data.put("ArtList", artList);
		F.putIfValueNotNull(data, "KTypNr", kTypNr);
		// TypArt carries the catalog type's id, not its enum name.
		if (catalogType != null)
			data.put("TypArt", catalogType.getId());
		return data;
	}

	@Override
	public List<Article_V2> fromJSON(WebServiceV4Response response) {
		return response.getList("Items", Article_V2.class);
	}
}
