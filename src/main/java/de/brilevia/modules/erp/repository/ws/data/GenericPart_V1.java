/*
 * Plain serializable holder of a generic part number and its description.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;

public class GenericPart_V1 implements Serializable {

	public Long GenericPartNr;
	public String Description;
}
