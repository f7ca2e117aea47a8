/*
 * Builds a web-service request for the top generic articles of a vehicle type and parses the
 * response's "Items" list into TopGenArtDto objects. getData merges the caller's type number and
 * count with the language, user and catalog settings from configuration. Any entry whose value is
 * null is left out of the request instead of being sent.
 */
package de.brilevia.modules.topGenArts.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.topGenArts.repository.ws.data.TopGenArtDto;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetTopGenArtList extends WebServiceV4Request<List<TopGenArtDto>>
{
	Integer	kTypNr;
	Integer	count;

	protected MGetTopGenArtList()
	{
		super("WebServiceMethodsDvse.Parts.GetTopGenArtList.Method.GetTopGenArtList_V1");
	}

	public MGetTopGenArtList(Integer kTypNr, Integer count)
	{
		this();
		this.kTypNr = kTypNr;
		this.count = count;
	}

	@Override
	public Map<String, Object> getData()
	{
		// A LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		F.putIfValueNotNull(data, "KTypNr", kTypNr);
		F.putIfValueNotNull(data, "Count", count);

		F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
		F.putIfValueNotNull(data, "FltNr", getConfig().getUserConfig().getFltNr());
		F.putIfValueNotNull(data, "BinLkz", getConfig().getUserConfig().getBinLkz());
		// HKatNr is converted with F.toInteger before the null check, so only the converted value
		// decides whether KatNr is sent.
		F.putIfValueNotNull(data, "KatNr", F.toInteger(getConfig().getUserConfig().getHKatNr()));

		return data;
	}

	@Override
	public List<TopGenArtDto> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", TopGenArtDto.class);
	}
}
