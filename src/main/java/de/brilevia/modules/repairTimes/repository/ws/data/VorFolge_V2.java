package de.brilevia.modules.repairTimes.repository.ws.data;

/**
 * A preparation, follow-up or not included work item as the V2 functions answer it; DIRECTION 2, 3 or 4.
 */
public class VorFolge_V2
{
	public Integer DIRECTION;
	public String INF;
	public String AWNR;
	public double AW;
}
