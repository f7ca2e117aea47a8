package de.brilevia.object.common.hArtOptions;

/**
 * The trader's options for an article.
 */
public class HArtOptions_V1 {
	public boolean ShowInArticleList;
	public boolean Blocked;
	public boolean IgnoreInSearch;
	public boolean Highlight;
	public boolean AddedByWholesaler;
}
