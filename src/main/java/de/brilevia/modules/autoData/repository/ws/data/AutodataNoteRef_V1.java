package de.brilevia.modules.autoData.repository.ws.data;

/**
 * The note attached to an operation (AutodataOpGroups_V2.NOTEREF).
 */
public class AutodataNoteRef_V1 {
    public String TXTX1;
}
