package de.brilevia.tmanalitics.events.webservice;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;

/**
 * Time the ERP web service took to answer a request for ItemCount articles, in milliseconds.
 */
public class ResponseTime extends TmaEventData
{
	public int ItemCount;
	public int ResponseTime;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("WEBSERVICE","WSVC_ERP_RESPONSE_TIMESTAMP","1.0");
	}

}
