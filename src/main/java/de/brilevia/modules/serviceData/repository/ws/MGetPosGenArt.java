/*
 * Web-service request for the generic articles linked to one position of a vehicle type. setData
 * sends KTypNr and PosNr along with FltNr and BinLkz from the user config, and fromJSON parses the
 * "Items" list as GenericArticle_V1.
 */
package de.brilevia.modules.serviceData.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.common.repository.ws.data.GenericArticle_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class MGetPosGenArt extends WebServiceV4Request<List<GenericArticle_V1>>{

	Integer kTypNr;
	Integer posNr;

	protected MGetPosGenArt() {
		super("WebServiceMethodsDvse.ServiceData.GetPosGenArt.Method.GetPosGenArt_V1");
	}
	
	public MGetPosGenArt(Integer _kTypNr, Integer _posNr) {
		this();
		
		kTypNr = _kTypNr;
		posNr = _posNr;

	}
	
	@Override
	public void setData(Map<String, Object> data) {
		super.setData(data);
		
		data.put("KTypNr", kTypNr);
		data.put("PosNr", posNr);
	 
		data.put("FltNr", getConfig().getUserConfig().getFltNr() );
		// BinLkz goes through F.toLong before it is put into the map, so the Long result is what
		// gets sent.
		data.put("BinLkz",  F.toLong(getConfig().getUserConfig().getBinLkz()) );
	}
	
	@Override
	public List<GenericArticle_V1>  fromJSON(WebServiceV4Response in) {
	
		return in.getList("Items",GenericArticle_V1.class);
		
	}
}
