package de.brilevia.modules.serviceData.repository;

/**
 * Selects the positions of one interval of one system.
 */
public class IntervalRequest {

	public Integer systemNr;
	public Integer intervalNr;

	public IntervalRequest(Integer _systemNr, Integer _intervalNr) {
		systemNr = _systemNr;
		intervalNr = _intervalNr;
	}

	/**
	 * Both numbers are needed for a request.
	 */
	public boolean isValid() {
		return systemNr != null && intervalNr != null;
	}
}
