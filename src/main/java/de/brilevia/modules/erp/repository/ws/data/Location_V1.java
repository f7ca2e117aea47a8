/*
 * A location with id, name, description and its own quantities.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class Location_V1 {

	public String Id;
	public String Name;
	public String Description;
	public List<Quantity_V1> Quantities;
}
