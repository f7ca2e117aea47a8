/*
 * Plain Einspeiser filter entry holding a name, query parameter, checked flag, article count and
 * source object; only the name, count and checked flag are reached through the filter interface,
 * and isTop reports false.
 */
package de.brilevia.repository.data.universalSearch;

import de.brilevia.repository.data.articleList.ArticleListFilterItem;

public class EinspeiserFilterItem implements ArticleListFilterItem {

	public EinspeiserFilterItem(){
		
	}
	public EinspeiserFilterItem(String name, String queryParameter,
			Boolean isChecked, Integer articleCount, Object source) {
		super();
		this.name = name;
		this.queryParameter = queryParameter;
		this.isChecked = isChecked;
		this.articleCount = articleCount;
		this.source = source;
	}

	String name;
	String queryParameter;
	Boolean isChecked;
	Integer articleCount;
	Object source;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Integer getArticleCount() {
		return articleCount;
	}

	/**
	 * Unboxes the Boolean flag, so an entry whose isChecked is still null, as the no-arg
	 * constructor leaves it, throws NullPointerException here.
	 */
	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;
		
	}

}
