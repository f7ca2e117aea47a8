package de.brilevia.modules.autoData.repository.ws.data;

/**
 * An operation of a service interval as the V2 functions answer it.
 */
public class AutodataOpGroups_V2 {
    public String OPREFGROUP;
    public String OPREF;
    public String OPTEXT;
    public AutodataNoteRef_V1 NOTEREF;
}
