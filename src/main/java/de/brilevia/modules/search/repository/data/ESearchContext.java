/*
 * Names the catalog area a search runs in, handed to follow-up screens.
 */
package de.brilevia.modules.search.repository.data;

import java.io.Serializable;

public enum ESearchContext implements Serializable
{
	Article,
	
	Vehicle,
	
	Bikes,
	
	UniversalArticle
}
