/*
 * Holds one boxed Out flag of a repair-times reply item, so it may be null.
 */
package de.brilevia.modules.articleDetail.repository.ws.data;

public class HasAwDto
{
	public Boolean	Out;
}
