/*
 * Filter entry for one generic article, with number, name, priority and article count; checked
 * state and top marker are plain public fields behind the interface methods.
 */
package de.brilevia.repository.data.articleList;

public class GenArtFilterItem implements ArticleListFilterItem {

	public String GenArtBez;
	
	@Override
	public String getName() {
		return GenArtBez;
	}

	public int Prio;
	public Integer ArticleCount;
	
	@Override
	public Integer getArticleCount() {
		return ArticleCount;
	}

	public long GenArtNr;
	public GenArtFilterItem() {
		
	}
	
	public GenArtFilterItem(boolean isTop) {
		this.isTop = isTop;
	}
	
	public boolean isTop;
	
	@Override
	public boolean isTop() {
		return isTop;
	}
	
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
