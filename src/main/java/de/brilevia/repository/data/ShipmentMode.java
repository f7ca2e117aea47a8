package de.brilevia.repository.data;

/**
 * A selectable shipment option with its value, description and default flag.
 */
public class ShipmentMode {

	public ShipmentMode() {
		
	}
	
	public ShipmentMode(String value, String description, boolean isDefault) {
		super();
		Value = value;
		Description = description;
		IsDefault = isDefault;
	}
	public String Value;
	public String Description;
    public boolean IsDefault;
}
