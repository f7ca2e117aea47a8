package de.brilevia.modules.repairTimes.repository.ws.data;

/**
 * A work item (work position with its time) as the V2 functions answer it.
 */
public class Ha_V2
{
	public String AWNR;
	public String INF;
	public String KRIT;
	public double AW;
	public Integer HINNR;
	public Long VKNIDNR;
	public Double HASVBAW;
	public Double HASVORFOLGEAW;
	public Integer SORTNR;
}
