package de.brilevia.data;

/**
 * A list row that wraps an object (article, generic article) under a display name.
 */
public class GenericArticleItem<T> {

	final String name;
	final T objectItem;

	public GenericArticleItem(String name, T objectItem) {
		this.name = name;
		this.objectItem = objectItem;
	}

	public String getName() {
		return name;
	}

	public T getObjectItem() {
		return objectItem;
	}
}
