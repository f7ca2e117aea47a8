package de.brilevia.modules.repairTimes.repository.ws.data;

/**
 * A note of a work item as the V1 functions answer it.
 */
public class Hinweis_V1
{
	public String Hinweis;
}
