package de.brilevia.modules.erp.repository.ws.data;

/**
 * One entry of GetShipmentModes; Default marks the preselected mode.
 */
public class ShipmentMode_V1 {

	public String Id;
	public String Description;
	public boolean Default;
}
