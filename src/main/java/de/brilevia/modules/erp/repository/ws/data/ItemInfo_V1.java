/*
 * One info entry with its value and display styling: font, colour, size, link and HTML flag.
 */
package de.brilevia.modules.erp.repository.ws.data;

public class ItemInfo_V1 {

	public int InfoId;
	public String Description;
	public String Value;
	public short FontType;
	public String Font;
	public String Color;
	public short FontSize;
	public String Url;
	public boolean Html;
}
