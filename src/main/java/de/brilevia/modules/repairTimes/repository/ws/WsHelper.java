package de.brilevia.modules.repairTimes.repository.ws;

import de.brilevia.enums.ECatalogType;

/**
 * Values shared by the repair-times requests.
 */
class WsHelper
{

	/**
	 * The Mode of a request is the id of the catalog type (e.g. 1 for cars, 2 for trucks); null
	 * without a catalog type.
	 */
	static Object getMode(ECatalogType catalogType)
	{
		return catalogType != null ? catalogType.getId() : null;
	}

}
