/*
 * Holds the reply of the article details request: the article itself plus its accessory list and
 * part list.
 */
package de.brilevia.modules.articleDetail.repository.ws.data;

import de.brilevia.object.common.article.Article_V3;

import java.util.List;

public class ArticleDetailsDto
{
	public Article_V3		Article;
	public List<Article_V3>	AccessoriesList;
	public List<Article_V3>	PartsList;
}
