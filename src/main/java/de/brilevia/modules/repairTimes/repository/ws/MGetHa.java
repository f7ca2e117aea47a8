/*
 * Request for the work items under one node of a vehicle type: a factory picks the Autodata or
 * RepairTimes method name, setData adds the vehicle, node, language and mode to the request data,
 * and fromJSON reads the Items array as Ha_V2 entries.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.Ha_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Fetches the work items below one tree node of a vehicle type; the two factories differ only in
 * the service method name:
 * WebServiceMethodsDvse.Autodata.GetHa.Method.GetHa_V2 and
 * WebServiceMethodsDvse.RepairTimes.GetHa.Method.GetHa_V2 (KTypNr, NodeId, SprNr, Mode).
 */
public class MGetHa extends WebServiceV4Request<List<Ha_V2>>
{
	ECatalogType catalogType;
	Integer kTypNr;
	Integer nodeId;

	/**
	 * Protected, so code outside this package goes through the two factories, which fix the method
	 * name.
	 */
	protected MGetHa(String method, ECatalogType catalogType, Integer kTypNr, Integer nodeId)
	{
		super(method);
		this.catalogType = catalogType;
		this.kTypNr = kTypNr;
		this.nodeId = nodeId;
	}

	/**
	 * The base data goes in first, so the puts that follow replace any same-named base entries; a
	 * null kTypNr or nodeId is put as null rather than left out.
	 */
	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);

		data.put("KTypNr", this.kTypNr);
		data.put("NodeId", this.nodeId);
		data.put("SprNr", getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<Ha_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Ha_V2.class);
	}

	public static MGetHa getAutoData(ECatalogType ct, Integer kTypNr, Integer nodeId)
	{
		return new MGetHa("WebServiceMethodsDvse.Autodata.GetHa.Method.GetHa_V2", ct, kTypNr, nodeId);
	}

	public static MGetHa getRepairTimesData(ECatalogType ct, Integer kTypNr, Integer nodeId)
	{
		return new MGetHa("WebServiceMethodsDvse.RepairTimes.GetHa.Method.GetHa_V2", ct, kTypNr, nodeId);
	}

}
