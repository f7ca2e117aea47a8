/*
 * Plain holder for an address record with company, person, street, city, country, contact fields
 * and customer and address ids.
 */
package de.brilevia.modules.erp.repository.ws.data;

public class Address_V1 {

	public String AddressId;
	public String CompanyName;
	public String Contact;
	public String FirstName;
	public String LastName;
	public String Street;
	public String ZipCode;
	public String City;
	public String Country;
	public String Phone;
	public String Fax;
	public String EMail;
	public String CustomerId;

}
