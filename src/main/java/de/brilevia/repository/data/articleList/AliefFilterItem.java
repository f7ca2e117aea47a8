/*
 * Filter item whose display name comes from a localized string resource; it never has an article
 * count and is never marked as top.
 */
package de.brilevia.repository.data.articleList;

import android.content.Context;

import de.brilevia.teccat.core.R;

public class AliefFilterItem implements ArticleListFilterItem {

	String name;
	/**
	 * After the no-arg constructor this stays null until setChecked runs; isChecked unboxes it, so
	 * setChecked must come first.
	 */
	Boolean checked;
	
	public AliefFilterItem() {
		
	}
	
	public AliefFilterItem(Context context, boolean checked) {
		name = context.getString(R.string.textExtendedAssortment);
		this.checked = checked;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public Integer getArticleCount() {
		return null;
	}

	@Override
	public boolean isTop() {
		return false;
	}

}
