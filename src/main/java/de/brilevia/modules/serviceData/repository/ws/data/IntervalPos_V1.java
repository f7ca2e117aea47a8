package de.brilevia.modules.serviceData.repository.ws.data;

/**
 * One position of an interval as the V1 functions answer it.
 */
public class IntervalPos_V1 {
	public Integer POSNR;
	public Integer GRPNR;
	public Integer POSSORTNR;
	public String GRPBEZ;
	public String POSBEZ;
	public String BEM;
	public Boolean EXISTGENART;
}
