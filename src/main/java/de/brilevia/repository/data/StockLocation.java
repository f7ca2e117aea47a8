package de.brilevia.repository.data;

/**
 * A stock location (warehouse) of the ERP system: its short code as value and its description.
 */
public class StockLocation {

	public StockLocation(String value, String description) {
		super();
		Value = value;
		Description = description;
	}
	public String Value;
	public String Description;
}
