/*
 * Filter entry for one supplier, with number, name, priority and article count; the top marker is
 * set only through the boolean constructor or the public field.
 */
package de.brilevia.repository.data.articleList;

public class EinspeiserFilterItem implements ArticleListFilterItem {
	public long Nr;
	public String Bezeichner;
	public Integer ArticleCount;
	
	public EinspeiserFilterItem() {
		
	}
	
	public EinspeiserFilterItem(boolean isTop) {
		this.isTop = isTop;
	}
	
	@Override
	public String getName() {
		return Bezeichner;
	}	

	@Override
	public Integer getArticleCount() {
		return ArticleCount;
	}
	
	public boolean isTop;
	
	@Override
	public boolean isTop() {
		return isTop;
	}	

	public int Prio;
	public boolean Checked; 
	
	@Override
	public boolean isChecked() {
		return Checked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.Checked = checked;
	}
}
