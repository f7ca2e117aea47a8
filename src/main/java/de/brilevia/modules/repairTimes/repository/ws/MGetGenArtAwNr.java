/*
 * Web service request listing generic articles for a KTypNr and an AwNr. The two factories differ
 * only in the service method name. setData builds the request parameters, and fromJSON reads the
 * Items array of the response.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.modules.common.repository.ws.data.GenericArticle_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class MGetGenArtAwNr extends WebServiceV4Request<List<GenericArticle_V1>>
{

	Integer kTypNr;
	String awNr;

	protected MGetGenArtAwNr(String method, Integer kTypNr, String awNr)
	{
		super(method);
		this.kTypNr = kTypNr;
		this.awNr = awNr;
	}

	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);
		data.put("KTypNr", kTypNr);
		data.put("AwNr", awNr);
		// BinLkz and FltNr come from the user config at the moment the parameters are built, not
		// when the request is created.
		data.put("BinLkz", getConfig().getUserConfig().getBinLkz());
		data.put("FltNr", getConfig().getUserConfig().getFltNr());
		data.put("TypArt", 1);
	}

	@Override
	public List<GenericArticle_V1> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", GenericArticle_V1.class);
	}

	public static MGetGenArtAwNr getAutoData(Integer kTypNr, String kTeNr)
	{
		return new MGetGenArtAwNr("WebServiceMethodsDvse.Autodata.GetGenArtAwNr.Method.GetGenArtAwNr_V1", kTypNr, kTeNr);
	}

	public static MGetGenArtAwNr getRepairTimes(Integer kTypNr, String kTeNr)
	{
		return new MGetGenArtAwNr("WebServiceMethodsDvse.RepairTimes.GetGenArtAwNr.Method.GetGenArtAwNr_V1", kTypNr, kTeNr);
	}

}
