package de.brilevia.modules.autoData.repository.ws.data;

/**
 * A row of technical data.
 */
public class AutodataTechDataItem_V1 {
    public String TEXTLEFT;
    public String TEXTRIGHT;
    public String ITEM;
}
