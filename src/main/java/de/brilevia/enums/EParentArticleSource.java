package de.brilevia.enums;

/**
 * Where a parent article was found: in the part lists or in the accessory lists that hold the
 * article. The name is shown in the parent article list.
 */
public enum EParentArticleSource {
	PartList,
	AccessoryList
}
