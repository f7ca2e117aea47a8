/*
 * Payload of a product group tree pick, sent as category ARTICLE, event TREE_NODE_SELECTION,
 * version 1.0; the node and group ids are boxed, so unset ones are left out of the JSON.
 */
package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.Vehicle;

/**
 * A node of the product group tree was picked.
 */
public class TreeNodeSelection extends TmaEventData
{
	public Vehicle Vehicle;
	public Integer NodeId;
	public String NodeName;
	public Short GroupId;
	public String GroupName;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE","TREE_NODE_SELECTION","1.0");
	}

}
