package de.brilevia.modules.search.repository.data;

import java.io.Serializable;

/**
 * One result group of a search: label, count text, kind, context and the loaded results.
 */
public class SearchItem implements Serializable
{
	public String Name;
	public String Number;
	public ESearchType Type;
	public ESearchContext SearchContext;
	public Object Data;

	public SearchItem(String Name, String Number, ESearchType Type, ESearchContext SearchContext, Object Data)
	{
		this.Name = Name;
		this.Number = Number;
		this.Type = Type;
		this.SearchContext = SearchContext;
		this.Data = Data;
	}
}
