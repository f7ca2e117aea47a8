/*
 * Response holder: the Artikel list of Article_V3, with the SearchLevel, MaxCount and PageCount
 * values next to it.
 */
package de.brilevia.object.parts.uni;

import de.brilevia.object.common.article.Article_V3;

import java.util.List;

public class ReadArtListOut_V2 {

	public List<Article_V3> Artikel;
	public Integer SearchLevel;
	public Integer MaxCount;
	public Integer PageCount;
}
