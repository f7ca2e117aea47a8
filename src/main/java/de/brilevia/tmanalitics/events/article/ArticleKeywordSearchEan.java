/*
 * Payload of a keyword search by EAN with the counts of the resulting list, sent as category
 * ARTICLE, event ARTICLE_KEYWORD_SEARCH_EAN, version 1.0.
 */
package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleListInformation;

public class ArticleKeywordSearchEan extends TmaEventData
{
	public String KeywordEan;
	public ArticleListInformation ListInfo;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE","ARTICLE_KEYWORD_SEARCH_EAN","1.0");
	}

}
