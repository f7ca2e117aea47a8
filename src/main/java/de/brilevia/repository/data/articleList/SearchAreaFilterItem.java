/*
 * Holds one search-area filter entry for an article list: a numeric search-area code, its article
 * count, a display name and a checked flag. The Context constructor derives the display name from
 * the code through getString. The static getSearchAreas turns a list of entries back into
 * ESearchArea values.
 */
package de.brilevia.repository.data.articleList;

import android.content.Context;

import de.brilevia.core.F;
import de.brilevia.object.common.partSearch.ESearchArea;
import de.brilevia.teccat.core.R;

import java.util.List;

public class SearchAreaFilterItem implements ArticleListFilterItem {

	public SearchAreaFilterItem() {
	}

	public SearchAreaFilterItem(int searchArea, int count, String name, boolean checked) {

		this.searchArea = searchArea;
		this.count = count;
		this.name = name;
		this.checked = checked;
	}

	public SearchAreaFilterItem(int searchArea, int count, boolean checked, Context context) {
		this.searchArea = searchArea;
		this.count = count;
		this.name = getString(searchArea, context);
		this.checked = checked;
	}

        
	/**
	 * Raw ESearchArea code; getString and getSearchAreas both resolve it with
	 * ESearchArea.fromCode.
	 */
	int searchArea; //ESearchArea
	@Override
	public String getName() {
		return name;
	}

	@Override
	public Integer getArticleCount() {
		return count;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	public int getSearchArea() {
		return searchArea;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	Integer count;
	String name;
	boolean checked;
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Maps the code to a localized label for the six listed areas, and any other resolved area
	 * falls back to its enum toString. A code that fromCode cannot resolve leaves the entry with a
	 * null name.
	 */
	String getString(int searchArea, Context context) {
		ESearchArea e = ESearchArea.fromCode(searchArea);
		if (e == null)
			return null;
		switch (e) {

			case EArtnr:
				return context.getString(R.string.textManufacturerPartsCode);

			case OE_Referenzen:
				return context.getString(R.string.textOeReferences);

			case Gebrauchsnummern:
				return context.getString(R.string.textGebrauchsnummern);

			case Ersatznummern:
				return context.getString(R.string.textReplacementNumbers);

			case EAN:
				return context.getString(R.string.textEAN);

			case Handelsreferenz:
				return context.getString(R.string.textDealerPartNumber);

			default:
				return e.toString();
		}
	}

	/**
	 * Returns null when the translated list is null; otherwise toArray sizes a new array from the
	 * zero-length template.
	 */
	public static ESearchArea[] getSearchAreas(List<SearchAreaFilterItem> items) {
		List<ESearchArea> searchAreas = F.translateNotNull(items, new F.Function<SearchAreaFilterItem, ESearchArea>() {

			@Override
			public ESearchArea perform(SearchAreaFilterItem input) {
				return ESearchArea.fromCode(input.searchArea);
			}
		});
		if (searchAreas == null)
			return null;
		ESearchArea[] ret = new ESearchArea[0];
		return searchAreas.toArray(ret);
	}
}
