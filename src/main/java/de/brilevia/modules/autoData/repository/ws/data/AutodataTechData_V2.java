package de.brilevia.modules.autoData.repository.ws.data;

import java.util.List;

/**
 * A block of technical data as the V2 functions answer it.
 */
public class AutodataTechData_V2 {
    public List<AutodataTechDataSubHeader_V1> SUBHEADER;
}
