package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

/**
 * Chassis (body type) row: ID as used in KHer.Aufbauart and KMod.Aufbauart, name and picture.
 */
public class AufbauartKHer_V1 {

    public Integer ID;
    public String Bez;
    public String Thumb;
}
