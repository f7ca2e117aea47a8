package de.brilevia.modules.repairTimes.repository.ws.data;

/**
 * A work step included in a work item as the V2 functions answer it.
 */
public class Vb_V2
{
	public String INF;
	public String AWNR;
}
