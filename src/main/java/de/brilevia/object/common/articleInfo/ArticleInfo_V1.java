/*
 * A plain field holder with no behaviour: EInfoArt, InfoArtBez and InfoText.
 */
package de.brilevia.object.common.articleInfo;

public class ArticleInfo_V1 {
	public Integer EInfoArt;
	public String InfoArtBez;
	public String InfoText;
}
