package de.brilevia.modules.serviceData.repository.ws.data;

/**
 * One interval of a system as the V1 functions answer it.
 */
public class System_V1 {
	public Integer INTERVALNR;
	public Integer SYSTEMNR;
	public Integer INTERVALSORTNR;
	public String SYSTEMBEZ;
	public String INTERVALBEZ;
}
