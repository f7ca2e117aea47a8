/*
 * Describes one web service call for the service data vehicle types of one KTypNr. The public
 * constructor stores kTypNr, setData adds it and the language number from the config to the
 * parameters, and fromJSON reads the Items list as VTyp_V1 rows.
 */
package de.brilevia.modules.serviceData.repository.ws;

import de.brilevia.modules.serviceData.repository.ws.data.VTyp_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the service data vehicle types of one vehicle type.
 * Function: WebServiceMethodsDvse.ServiceData.GetVTyp.Method.GetVTyp_V1 (KTypNr, SprNr).
 */
public class MGetVTyp extends WebServiceV4Request<List<VTyp_V1>>{

	Integer kTypNr;

	protected MGetVTyp() {
		super("WebServiceMethodsDvse.ServiceData.GetVTyp.Method.GetVTyp_V1");
	}
	
	public MGetVTyp(Integer _kTypNr) {
		this();
		
		kTypNr = _kTypNr;
	}
	
	@Override
	public void setData(Map<String, Object> data) {
		// The base parameters go in first; the puts below replace any base entry with the same
		// key.
		super.setData(data);
		
		data.put("KTypNr", kTypNr);
		data.put("SprNr", getConfig().getSprNr() );
	}
	
	@Override
	public List<VTyp_V1> fromJSON(WebServiceV4Response in) {
	
		return in.getList("Items",VTyp_V1.class);
		
	}
}
