package de.brilevia.modules.common.repository.ws.data;

/**
 * A generic article number as the V1 functions answer it.
 */
public class GenericArticle_V1 {
	public Long GENARTNR;
}
