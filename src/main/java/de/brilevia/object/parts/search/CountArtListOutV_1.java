/*
 * Serializable holder pairing a SearchAreaCount_V1 list with an int ArtMaxCount, which stays 0
 * unless set.
 */
package de.brilevia.object.parts.search;

import de.brilevia.object.common.partSearch.SearchAreaCount_V1;

import java.io.Serializable;
import java.util.List;

public class CountArtListOutV_1 implements Serializable{

    public List<SearchAreaCount_V1> SearchAreaCount;

    public int ArtMaxCount;
}
