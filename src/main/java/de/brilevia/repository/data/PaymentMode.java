/*
 * Plain holder for one payment option, with its value, description and default flag.
 */
package de.brilevia.repository.data;

public class PaymentMode {

	public PaymentMode() {
		
	}
	
	public PaymentMode(String value, String description, boolean isDefault) {
		super();
		Value = value;
		Description = description;
		IsDefault = isDefault;
	}
	public String Value;
	public String Description;
    public boolean IsDefault;
}
