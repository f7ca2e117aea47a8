/*
 * Common contract for flat filter entries: a name, a checked flag, an optional article count and a
 * top marker.
 */
package de.brilevia.repository.data.articleList;

import java.io.Serializable;

public interface ArticleListFilterItem extends Serializable {
	
	public String getName();
	
	public boolean isChecked();
	
	public void setChecked(boolean checked);
	
	public Integer getArticleCount();
	
	public boolean isTop();		

}
