package de.brilevia.modules.serviceData.repository.ws.data;

/**
 * A service data vehicle type as the V1 functions answer it.
 */
public class VTyp_V1 {
	public Integer VTYPNR;
	public String BEZ;
	public String BAUJAHR;
	public String HUBRAUM;
	public String LEISTUNG;
	public String MOTOR;
}
