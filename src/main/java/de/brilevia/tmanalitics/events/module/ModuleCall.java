package de.brilevia.tmanalitics.events.module;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleBase;
import de.brilevia.tmanalitics.data.types.Vehicle;
import de.brilevia.tmanalitics.data.types.enums;

/**
 * A data module (repair times, service data, technical data, graphical search, vehicle details)
 * was opened for a vehicle; ExternalId is the vehicle or car id of the module's data provider.
 */
public class ModuleCall extends TmaEventData
{
	transient String event;

	public enums.EModule CalledModule;
	public Vehicle Vehicle;
	public ArticleBase Article;
	public String ExternalId;

	public ModuleCall(String event) {
		this.event = event;
	}

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("MODULE", event, "1.0");
	}

}
