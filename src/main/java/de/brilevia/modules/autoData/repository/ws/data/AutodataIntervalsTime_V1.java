package de.brilevia.modules.autoData.repository.ws.data;

/**
 * A work time of a service interval as the V1 functions answer it.
 */
public class AutodataIntervalsTime_V1 {
    public Double TIME;
    public String BEZ;
    public Boolean SELECTED;
}
