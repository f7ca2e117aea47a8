package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleBase;
import de.brilevia.tmanalitics.data.types.Vehicle;

/**
 * A form, picture or document of one article was opened; the event name tells which.
 */
public class ArticleAction extends TmaEventData
{
	transient String event;

	public ArticleBase Article;
	public Vehicle Vehicle;

	public ArticleAction(String event) {
		this.event = event;
	}

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE", event, "1.0");
	}

}
