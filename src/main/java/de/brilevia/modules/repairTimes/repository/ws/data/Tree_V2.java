package de.brilevia.modules.repairTimes.repository.ws.data;

/**
 * A node of the work item tree as the V2 functions answer it.
 */
public class Tree_V2
{
	public Integer NODEID;
	public String BEZ;
	public String AWNR;
}
