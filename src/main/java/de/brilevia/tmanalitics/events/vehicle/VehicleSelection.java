/*
 * Event payload recording a chosen Vehicle, the key and identification type used to find it, and a
 * boxed, nullable construction-year filter; getEventInfo tags it with three fixed strings.
 */
package de.brilevia.tmanalitics.events.vehicle;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.Vehicle;
import de.brilevia.tmanalitics.data.types.enums;

public class VehicleSelection extends TmaEventData
{
	public Vehicle Vehicle;
	public String IdentificationKey;
	public enums.EVehicleIdentificationType IdentificationTypeId;
	public Integer ConstructionYearFilter;
	
	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("VEHICLE","VEHICLE_SELECTION","1.1");
	}

}
