/*
 * Serializable tour entry: id, default flag, description, arrival text, sort number and memo
 * lines.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;
import java.util.List;

public class Tour_V1 implements Serializable {

	public String Id;
	public boolean Default;
	public String Description;
	public String Arrival;
	public short SortNr;
	public List<String> Memo;
	
}
