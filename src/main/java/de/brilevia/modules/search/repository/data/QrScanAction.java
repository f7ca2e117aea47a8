package de.brilevia.modules.search.repository.data;

/**
 * What a scanned 2-D code means: Action 1 opens Query as a URI, 2 searches vehicles, 3 searches
 * articles for Query.
 */
public class QrScanAction
{
	public int Action;
	public String Query;
}
