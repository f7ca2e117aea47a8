package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleCriteriaSearchData;
import de.brilevia.tmanalitics.data.types.Vehicle;

import java.util.List;

/**
 * A generic article or a supplier was picked in the grouped article list; the event name tells
 * which.
 */
public class ArticleCriteriaSearch extends TmaEventData
{
	transient String event;

	public ArticleCriteriaSearchData SearchData;
	public List<Long> GenericArticleIds;
	public Vehicle Vehicle;

	public ArticleCriteriaSearch(String event) {
		this.event = event;
	}

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE", event, "1.0");
	}

}
