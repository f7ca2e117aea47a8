/*
 * Filter entry for one location. It has no article count and is never marked as top. The
 * two-argument form with an id starts unchecked and sets Id after delegating to the
 * name-and-checked constructor.
 */
package de.brilevia.repository.data.articleList;

public class LocationFilterItem implements ArticleListFilterItem {

	public LocationFilterItem() {
		
	}
	
	public LocationFilterItem(String name, boolean checked) {
		super();
		this.name = name;
		this.checked = checked;
	}
	
	

	public LocationFilterItem(String name, int locationId) {
		this(name,false);
		this.Id = locationId;
	}

	public int Id;
	String name;
	
	@Override
	public String getName() {
		return name;
	}

	boolean checked;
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
