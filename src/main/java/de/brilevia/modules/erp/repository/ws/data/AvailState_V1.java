package de.brilevia.modules.erp.repository.ws.data;

import de.brilevia.enums.erp.EErpAvailabilityStatus;

import java.io.Serializable;

/**
 * Availability as the ERP answers it; Availstate is read with JsonAvailabilityConverter.
 */
public class AvailState_V1 implements Serializable {

	public String AvailDescription;
	public String AvailIconUrl;
	public EErpAvailabilityStatus Availstate;
}
