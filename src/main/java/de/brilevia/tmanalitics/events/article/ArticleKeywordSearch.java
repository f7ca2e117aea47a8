/*
 * Payload of a keyword article search, sent as category ARTICLE, event ARTICLE_KEYWORD_SEARCH,
 * version 1.0. ManufacturerOE is left out of the JSON when null, while the three boolean flags are
 * always written, as false when not set.
 */
package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleListInformation;
import de.brilevia.tmanalitics.data.types.Vehicle;

public class ArticleKeywordSearch extends TmaEventData
{
	public String Keyword;
	public ArticleListInformation ListInfo;
	public Integer ManufacturerOE;
	public boolean OESearch;
	public boolean SearchForSArtNo;
	public boolean SearchForWArtNo;
	public Vehicle Vehicle;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE","ARTICLE_KEYWORD_SEARCH","1.0");
	}

}
