/*
 * Plain holder for an Einspeiser_V1 list and a GenArt_V1 list, with no behaviour of its own.
 */
package de.brilevia.object.parts.search;

import de.brilevia.object.common.uniSearch.Einspeiser_V1;
import de.brilevia.object.common.uniSearch.GenArt_V1;

import java.util.List;

public class ReadGenArtEinspeiserOut_V1 {
    public List<Einspeiser_V1> Einspeiser;
    public List<GenArt_V1> GenArts;
}
