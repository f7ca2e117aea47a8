/*
 * Web service request for Tree_V2 nodes, parameterised by catalog type, KTypNr and an optional
 * PNodeId. Both factories build the same request and differ only in the service method name. The
 * response's Items array becomes the result.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.Tree_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class MGetTree extends WebServiceV4Request<List<Tree_V2>>
{
	ECatalogType catalogType;
	Integer kTypNr;
	Integer pNodeId;

	protected MGetTree(String method, ECatalogType catalogType, Integer kTypNr, Integer pNodeId)
	{
		super(method);
		this.catalogType = catalogType;
		this.kTypNr = kTypNr;
		this.pNodeId = pNodeId;
	}

	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);

		// PNodeId is only sent when it is positive, and null or 0 leaves the key out entirely. For
		// example, pNodeId 0 produces parameters with just KTypNr, SprNr and Mode besides the base
		// data.
		if (this.pNodeId != null && this.pNodeId > 0)
		{
			data.put("PNodeId", this.pNodeId);
		}
		data.put("KTypNr", this.kTypNr);
		data.put("SprNr", getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<Tree_V2> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Tree_V2.class);
	}

	public static MGetTree getAutoData(ECatalogType ct, Integer kTypNr, Integer pId)
	{
		return new MGetTree("WebServiceMethodsDvse.Autodata.GetTree.Method.GetTree_V2", ct, kTypNr, pId);
	}

	public static MGetTree getRepairTimes(ECatalogType ct, Integer kTypNr, Integer pId)
	{
		return new MGetTree("WebServiceMethodsDvse.RepairTimes.GetTree.Method.GetTree_V2", ct, kTypNr, pId);
	}

}
