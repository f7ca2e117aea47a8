package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.Ha_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Fetches the work items of one generic article on a vehicle type (the repair times of an
 * article).
 * Function: WebServiceMethodsDvse.RepairTimes.GetHaGenArt.Method.GetHaGenArt_V2 (KTypNr, GenArtNr,
 * SprNr, Mode).
 */
public class MGetHaGenArt extends WebServiceV4Request<List<Ha_V2>>
{
	ECatalogType catalogType;
	Integer kTypNr;
	Long genArtNr;

	public MGetHaGenArt(ECatalogType catalogType, Integer kTypNr, Long genArtNr)
	{
		super("WebServiceMethodsDvse.RepairTimes.GetHaGenArt.Method.GetHaGenArt_V2");
		this.catalogType = catalogType;
		this.kTypNr = kTypNr;
		this.genArtNr = genArtNr;
	}

	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);

		data.put("KTypNr", this.kTypNr);
		data.put("GenArtNr", this.genArtNr);
		data.put("SprNr", getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<Ha_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Ha_V2.class);
	}

}
