/*
 * Number domains a direct article search can cover, All included.
 */
package de.brilevia.enums;

import java.io.Serializable;

public enum ArticleDirectSearchDomain implements Serializable {
	All,
	OE_Numbers,
	Utility_Numbers,
	Ean_Numbers,
	Replacement_Numbers;
}
