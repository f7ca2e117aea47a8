/*
 * Mutable holder for one criteria group in the article list filter, implementing the group
 * interface with public fields. Child entries live in items, and the expanded and checked flags
 * are kept only by their setters.
 */
package de.brilevia.repository.data.articleList;

import java.util.List;

public class ArticleListCriteriaGroupFilterItem implements ArticleListGroupFilterItem<ArticleListGroupFilterItem> {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRawValue() {
        return rawValue;
    }

    public String rawValue;

	public boolean checked;
	
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Always null: this group holds no article count of its own.
	 */
	public Integer getArticleCount() {
		return null;
	}

	/**
	 * Each child is itself a group filter item, so trees can nest; the list is stored as given,
	 * without a copy.
	 */
	List<ArticleListGroupFilterItem> items;
	
	@Override
	public List<ArticleListGroupFilterItem> getItems() {
		return items;
	}

	@Override
	public void setItems(List<ArticleListGroupFilterItem> items) {
		this.items = items;
	}
	public boolean expanded;

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int nr;

	@Override
	public int getNr() {
		return nr;
	}	

	public String groupName;

	@Override
	public String getGroupName() {
		return groupName;
	}

}
