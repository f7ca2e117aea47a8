package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

import java.util.List;

/**
 * One page of the FindKTypBez response.
 */
public class FindKTypBezOut_V1 {

    public List<KTyp_V2> Items;
    public Integer PageCount;
    public Integer MaxCount;
}
