package de.brilevia.modules.autoData.repository.ws.data;

import java.util.List;

/**
 * A sub-header of technical data with its rows.
 */
public class AutodataTechDataSubHeader_V1 {
    public String SUBHEADERBEZ;
    public List<AutodataTechDataItem_V1> ITEM;
}
