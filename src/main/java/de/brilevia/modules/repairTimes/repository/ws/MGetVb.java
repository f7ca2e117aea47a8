/*
 * Request for the included work steps of one VknIdNr: a factory fixes the Autodata or RepairTimes
 * method name, setData adds the number, language and catalog mode, and fromJSON maps the Items
 * array to Vb_V2 entries.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.Vb_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Fetches the included work steps of one VknIdNr; the two factories differ only in the service
 * method name:
 * WebServiceMethodsDvse.Autodata.GetVb.Method.GetVb_V2 and
 * WebServiceMethodsDvse.RepairTimes.GetVb.Method.GetVb_V2 (VknIdNr, SprNr, Mode).
 */
public class MGetVb extends WebServiceV4Request<List<Vb_V2>>
{

	ECatalogType catalogType;
	Long vknIdNr;

	/**
	 * Protected, so code outside this package uses getAutoData or getRepairTimes.
	 */
	protected MGetVb(String method, ECatalogType ct, Long vknIdNr)
	{
		super(method);
		this.catalogType = ct;
		this.vknIdNr = vknIdNr;
	}

	/**
	 * Same order as the sibling requests: base data first, then these keys, with Mode null for a
	 * missing catalog type.
	 */
	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);
		data.put("VknIdNr", this.vknIdNr);
		data.put("SprNr", getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<Vb_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Vb_V2.class);
	}

	public static MGetVb getAutoData(ECatalogType ct, Long vknIdNr)
	{
		return new MGetVb("WebServiceMethodsDvse.Autodata.GetVb.Method.GetVb_V2", ct, vknIdNr);
	}

	public static MGetVb getRepairTimes(ECatalogType ct, Long vknIdNr)
	{
		return new MGetVb("WebServiceMethodsDvse.RepairTimes.GetVb.Method.GetVb_V2", ct, vknIdNr);
	}

}
