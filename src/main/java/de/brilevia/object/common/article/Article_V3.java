/*
 * Plain data holder with no logic: scalar fields, lists of info, attribute and reference objects,
 * and an options object. IArtNr is a Long and can stay null, while primitive fields such as
 * GenArtNr, EinspNr and ArtStat read as 0 when never set.
 */
package de.brilevia.object.common.article;

import de.brilevia.object.common.articleAttribute.ArticleAttribute_V1;
import de.brilevia.object.common.articleInfo.ArticleInfo_V1;
import de.brilevia.object.common.articleReference.ArticleReference_V1;
import de.brilevia.object.common.hArtOptions.HArtOptions_V1;

import java.util.List;

public class Article_V3 {

	public String VknId;
	public String HArtNr;
	public Long IArtNr;
	public String EArtNr;
	public String ArtBez;
	public Double ExistBild;
	public int ArtStat;
	public long GenArtNr;
	public String GenBez;
	public String KzMat;
	public String KzZub;
	public String KzSb;
	public String KzAt;
	public boolean ExistsStckl;
	public boolean ExistsZub;
	public long EinspNr;
	public String EinspBez;
	public String OeList;
	/**
	 * VknInfo and ArticleInfo share one element type, and so do Attributes and VknAttributes.
	 */
	public List<ArticleInfo_V1> VknInfo;
	public List<ArticleInfo_V1> ArticleInfo;
	public List<ArticleAttribute_V1> Attributes;
	public List<ArticleAttribute_V1> VknAttributes;
	public List<ArticleReference_V1> References;
	public HArtOptions_V1 Options;
	public String Thumb;
}
