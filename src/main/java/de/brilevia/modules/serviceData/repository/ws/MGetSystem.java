/*
 * Describes one web service call for the systems and intervals of a service data vehicle type. The
 * public constructor stores vTypNr, setData adds it and the language number from the config to the
 * request parameters, and fromJSON reads the response's Items list as System_V1 rows.
 */
package de.brilevia.modules.serviceData.repository.ws;

import de.brilevia.modules.serviceData.repository.ws.data.System_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the systems and their intervals of one service data vehicle type.
 * Function: WebServiceMethodsDvse.ServiceData.GetSystem.Method.GetSystem_V1 (VTypNr, SprNr).
 */
public class MGetSystem extends WebServiceV4Request<List<System_V1>>{

	Integer vTypNr;

	protected MGetSystem() {
		super("WebServiceMethodsDvse.ServiceData.GetSystem.Method.GetSystem_V1");
	}
	
	public MGetSystem(Integer _vTypNr) {
		this();
		
		vTypNr = _vTypNr;
	}
	
	@Override
	public void setData(Map<String, Object> data) {
		// The base parameters go in first; the two puts below come after them, so they replace any
		// base entry with the same key.
		super.setData(data);
		
		data.put("VTypNr", vTypNr);
		data.put("SprNr", getConfig().getSprNr() );
	}
	
	@Override
	public List<System_V1> fromJSON(WebServiceV4Response in) {
	
		return in.getList("Items",System_V1.class);
		
	}
}
