/*
 * Web-service request for the interval positions of one vehicle type, system and interval. The
 * constructor stores the three numbers, setData adds them to the request map along with language
 * and filter numbers from the config, and fromJSON reads the response's "Items" list as
 * IntervalPos_V1.
 */
package de.brilevia.modules.serviceData.repository.ws;

import de.brilevia.modules.serviceData.repository.ws.data.IntervalPos_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class MGetIntervalPos extends WebServiceV4Request<List<IntervalPos_V1>>{

	Integer kTypNr;
	Integer systemNr;
	Integer intervalNr;

	protected MGetIntervalPos() {
		super("WebServiceMethodsDvse.ServiceData.GetIntervalPos.Method.GetIntervalPos_V1");
	}
	
	public MGetIntervalPos(Integer _kTpNr, Integer _systemNr, Integer _intervalNr) {
		this();
		
		kTypNr = _kTpNr;
		systemNr = _systemNr;
		intervalNr = _intervalNr;

	}
	
	@Override
	public void setData(Map<String, Object> data) {
		// Calls the base first so its entries are in the map before these keys are added; a
		// duplicate key here would replace the base value.
		super.setData(data);
		
		data.put("KTypNr", kTypNr);
		data.put("SystemNr", systemNr);
		data.put("IntervalNr", intervalNr);
		 
		// Language and filter numbers come from the config each time the request data is built.
		data.put("SprNr", getConfig().getSprNr() );
		data.put("FltNr", getConfig().getUserConfig().getFltNr() );
	}
	
	@Override
	public List<IntervalPos_V1> fromJSON(WebServiceV4Response in) {
	
		return in.getList("Items",IntervalPos_V1.class);
		
	}
}
