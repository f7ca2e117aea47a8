/*
 * Describes the N-type detail request for WebServiceV4 on the trucks method. getData sends
 * language, BinLkz and reference id, and adds the type number only when it is set. fromJSON reads
 * the Items list as NTypDetail_V1 records.
 */
package de.brilevia.modules.vehicleDetail.repository.ws;

import de.brilevia.core.F;
import de.brilevia.enums.EAddOnVehicleLookupType;
import de.brilevia.modules.vehicleDetail.repository.ws.data.NTypDetail_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Ruft detaillierte Informationen zu einem NTyp ab
 * 
 */
public class MGetNTypDetail extends WebServiceV4Request<List<NTypDetail_V1>> {

	/**
	 * Darf Null sein.
	 */
	public Integer kTypNr;

	/**
	 * Leaves kTypNr null, so the request carries no KTypNr unless the field is set afterwards.
	 */
	public MGetNTypDetail() {
		super("WebServiceMethodsDvse.Trucks.GetNTypDetail.Method.GetNTypDetail_V1");
	}

	public MGetNTypDetail(Integer kTypNr) {
		this();
		this.kTypNr = kTypNr;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("SprNr", getConfig().getSprNr());
		data.put("BinLkz", getConfig().getUserConfig().getBinLkz());
		data.put("RefId", getReId());

		F.putIfValueNotNull(data, "KTypNr", kTypNr);

		return data;
	}

	/**
	 * Gibt die Art der Suche an.
	 */
	String getReId() {
		// Same mapping as the K-type request: the Swiss codes pass through, and anything else,
		// null included, becomes the Germany code.
		String reId = getConfig().getUserConfig().getRefId();

		if (EAddOnVehicleLookupType.KeyNo_Swiss.getStringCode().equals(reId))
			return reId;

		if (EAddOnVehicleLookupType.KeyNo_Swiss_NKW.getStringCode().equals(reId))
			return reId;

		return EAddOnVehicleLookupType.KeyNo_Germany.getStringCode();
	}

	@Override
	public List<NTypDetail_V1> fromJSON(WebServiceV4Response webResponse) {
		return webResponse.getList("Items", NTypDetail_V1.class);
	}

}
