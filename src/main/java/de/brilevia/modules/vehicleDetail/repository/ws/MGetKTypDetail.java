/*
 * Describes the K-type detail request for WebServiceV4. It selects the method name by catalog
 * type, builds the request parameters and reads the response's Items list as KTypDetail_V2
 * records.
 */
package de.brilevia.modules.vehicleDetail.repository.ws;

import de.brilevia.enums.EAddOnVehicleLookupType;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.repository.ws.data.KTypDetail_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Ruft detaillierte Informationen zu einem KTyp ab. */
public class MGetKTypDetail extends WebServiceV4Request<List<KTypDetail_V2>> {

	Integer ktypNr;

	public MGetKTypDetail(ECatalogType catalogType) {
		super("WebServiceMethodsDvse.Cars.GetKTypDetail.Method.GetKTypDetail_V2");

		// Motorcycle switches to the bikes method; every other catalog type, including null, keeps
		// the cars method.
		if (catalogType == ECatalogType.Motorcycle) {
			methodName = "WebServiceMethodsDvse.Bikes.GetKTypDetail.Method.GetKTypDetail_V2";
		}
	}

	public MGetKTypDetail(ECatalogType catalogType, Integer ktypNr) {
		this(catalogType);
		this.ktypNr = ktypNr;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("RefId", getReId());
		// Put even when null, unlike the truck request, which omits the key.
		data.put("KTypNr", ktypNr);
		data.put("SprNr", getConfig().getSprNr());
		data.put("BinLkz", getConfig().getUserConfig().getBinLkz());
		return data;
	}

	/** Gibt die Art der Suche an. */
	String getReId() {
		// The two Swiss codes pass through unchanged; any other reference id, null included, is
		// sent as the Germany code.
		String payLoad = getConfig().getUserConfig().getRefId();

		if (EAddOnVehicleLookupType.KeyNo_Swiss.getStringCode().equals(payLoad)) {
			return payLoad;
		}

		if (EAddOnVehicleLookupType.KeyNo_Swiss_NKW.getStringCode().equals(payLoad)) {
			return payLoad;
		}

		return EAddOnVehicleLookupType.KeyNo_Germany.getStringCode();
	}

	@Override
	public List<KTypDetail_V2> fromJSON(WebServiceV4Response response) {
		return response.getList("Items", KTypDetail_V2.class);
	}

}
