/*
 * Declares the two list types, which can be stored in a Bundle through putSerializable because
 * they are enum values.
 */
package de.brilevia.data.formatter;

import java.io.Serializable;

public class enums
{
	public enum ListType implements Serializable
	{
		Primary,
		Secondary;
	}
}
