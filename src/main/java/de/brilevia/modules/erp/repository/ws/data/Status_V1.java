/*
 * Numeric status id paired with its description text.
 */
package de.brilevia.modules.erp.repository.ws.data;

public class Status_V1 {

	public short Id;
	public String Description;

}
