package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

import java.util.List;

/**
 * GetArtKTyp response body with its type list.
 */
public class GetArtKTypOut_V1 {

    public List<KTyp_V2> Items;
}
