package de.brilevia.tmanalitics.events.vehicle;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.CarGraphicSearchData;
import de.brilevia.tmanalitics.data.types.VehicleSearchData;

/**
 * A vehicle list (manufacturers, series, models or types) was shown; the event name tells how it
 * was reached (classic, graphic or keyword search).
 */
public class VehicleSearch extends TmaEventData
{
	transient String event;

	public String Keyword;
	public CarGraphicSearchData SearchData;
	public VehicleSearchData VehicleSearch;

	public VehicleSearch(String event) {
		this.event = event;
	}

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("VEHICLE", event, "1.0");
	}

}
