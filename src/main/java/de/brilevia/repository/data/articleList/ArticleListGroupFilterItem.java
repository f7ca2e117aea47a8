/*
 * Contract for nested filter entries. T is bounded by the interface itself, so each child returned
 * by getItems is again a group item with the same operations, and a tree of any depth can be
 * walked.
 */
package de.brilevia.repository.data.articleList;

import java.io.Serializable;
import java.util.List;

public interface ArticleListGroupFilterItem<T extends ArticleListGroupFilterItem> extends Serializable {

    public String getId();
	public String getName();
    public String getRawValue();
	public boolean isChecked();
	public void setChecked(boolean checked);
	public List<T> getItems();
	public void setItems(List<T> items);	
	public boolean isExpanded();
	public void setExpanded(boolean expanded);
	public Integer getArticleCount();
    public int getNr();
    public String getGroupName();
}
