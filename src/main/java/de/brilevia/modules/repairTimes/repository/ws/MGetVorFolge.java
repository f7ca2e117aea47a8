/*
 * Web service request for the VorFolge_V2 entries belonging to a VknIdNr, sent with SprNr and a
 * Mode derived from the catalog type. The factories pick the Autodata or RepairTimes service
 * method, and the response's Items array becomes the result.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.VorFolge_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class MGetVorFolge extends WebServiceV4Request<List<VorFolge_V2>>
{

	ECatalogType catalogType;
	Long vknIdNr;

	protected MGetVorFolge(String method, ECatalogType ct, Long vknIdNr)
	{
		super(method);
		this.catalogType = ct;
		this.vknIdNr = vknIdNr;
	}

	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);
		data.put("VknIdNr", this.vknIdNr);
		// SprNr is read from the static TeccatApp config rather than the request's own getConfig,
		// at the time setData runs.
		data.put("SprNr", TeccatApp.getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<VorFolge_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", VorFolge_V2.class);
	}

	public static MGetVorFolge getAutoData(ECatalogType ct, Long vknIdNr)
	{
		return new MGetVorFolge("WebServiceMethodsDvse.Autodata.GetVorFolge.Method.GetVorFolge_V2", ct, vknIdNr);
	}

	public static MGetVorFolge getRepairTimes(ECatalogType ct, Long vknIdNr)
	{
		return new MGetVorFolge("WebServiceMethodsDvse.RepairTimes.GetVorFolge.Method.GetVorFolge_V2", ct, vknIdNr);
	}

}
