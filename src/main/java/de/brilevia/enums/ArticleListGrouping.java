/*
 * Article list grouping modes; two-part values give the nesting order.
 */
package de.brilevia.enums;

import java.io.Serializable;

public enum ArticleListGrouping implements Serializable {
	None,
	
	ProductGroup,
	Manufacturer,
	
	ProductGroup_Manufacturer,
	Manufacturer_ProductGroup,
	FastClick;
}
