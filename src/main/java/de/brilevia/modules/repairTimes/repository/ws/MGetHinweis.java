/*
 * Request for the notes of one note number: a factory picks the Autodata or RepairTimes method
 * name, setData adds HinNr, the configured language and the catalog mode, and fromJSON reads the
 * Items array as Hinweis_V1 entries.
 */
package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.repository.ws.data.Hinweis_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Fetches the notes of one HinNr; the two factories differ only in the service method name:
 * WebServiceMethodsDvse.Autodata.GetHinweis.Method.GetHinweis_V1 and
 * WebServiceMethodsDvse.RepairTimes.GetHinweis.Method.GetHinweis_V1 (HinNr, SprNr, Mode).
 */
public class MGetHinweis extends WebServiceV4Request<List<Hinweis_V1>>
{

	ECatalogType catalogType;
	Integer hinNr;

	protected MGetHinweis(String method, ECatalogType ct, Integer hinNr)
	{
		super(method);
		this.catalogType = ct;
		this.hinNr = hinNr;
	}

	/**
	 * Runs after the base setData so these keys override same-named base ones; Mode is null when
	 * no catalog type was given, and hinNr is put even when null.
	 */
	@Override
	public void setData(Map<String, Object> data)
	{
		super.setData(data);
		data.put("HinNr", this.hinNr);
		data.put("SprNr", getConfig().getSprNr());
		data.put("Mode", WsHelper.getMode(catalogType));
	}

	@Override
	public List<Hinweis_V1> fromJSON(WebServiceV4Response response)
	{
		return response.getList("Items", Hinweis_V1.class);
	}

	public static MGetHinweis getAutoData(ECatalogType ct, Integer hinNr)
	{
		return new MGetHinweis("WebServiceMethodsDvse.Autodata.GetHinweis.Method.GetHinweis_V1", ct, hinNr);
	}

	public static MGetHinweis getRepairTimes(ECatalogType ct, Integer hinNr)
	{
		return new MGetHinweis("WebServiceMethodsDvse.RepairTimes.GetHinweis.Method.GetHinweis_V1", ct, hinNr);
	}

}
