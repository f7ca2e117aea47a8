/*
 * Payload of a login, sent as category LOGIN, event LOGIN, version 1.0; the host information map
 * has enum keys, which Json writes as numeric codes when the enum declares one.
 */
package de.brilevia.tmanalitics.events.login;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.enums;

import java.util.Map;

public class Login extends TmaEventData
{
	public enums.LoginType LoginType;
	public Map<enums.EApplicationHostProperty, String> ApplicationHostInformation;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("LOGIN","LOGIN","1.0");
	}

}
