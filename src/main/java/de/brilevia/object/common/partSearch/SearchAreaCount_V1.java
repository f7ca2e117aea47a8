package de.brilevia.object.common.partSearch;

import java.io.Serializable;

/**
 * Number of articles found in the search areas whose bits ESearchArea holds.
 */
public class SearchAreaCount_V1 implements Serializable {
	public int ESearchArea;
	public int Count;
}
