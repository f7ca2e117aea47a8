/*
 * Plain holder for an Einspeiser_V1 list and two GenArt_V1 lists, TopGenArts and GenArts, with no
 * behaviour.
 */
package de.brilevia.object.parts;

import de.brilevia.object.common.uniSearch.Einspeiser_V1;
import de.brilevia.object.common.uniSearch.GenArt_V1;

import java.util.List;

public class GetGenArtListOut_V4 {


    public List<Einspeiser_V1> Einspeiser;

    public List<GenArt_V1> TopGenArts;

    public List<GenArt_V1> GenArts;
}
