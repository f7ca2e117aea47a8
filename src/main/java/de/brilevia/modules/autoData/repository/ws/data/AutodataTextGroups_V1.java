package de.brilevia.modules.autoData.repository.ws.data;

/**
 * A text group (operation heading) as the V1 functions answer it.
 */
public class AutodataTextGroups_V1 {
    public String OPREF;
    public String OPTEXT;
}
