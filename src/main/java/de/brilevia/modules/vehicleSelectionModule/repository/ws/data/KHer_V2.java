package de.brilevia.modules.vehicleSelectionModule.repository.ws.data;

/**
 * Manufacturer row of the GetKHer response. Prio comes as a number and is turned into an Integer
 * by VehiclesConverter.
 */
public class KHer_V2 {

    public String Bez;
    public Integer KHerNr;
    public String KHkz;
    public Double Prio;
    public String KHerThumb;
    public Boolean ExistKHerImage;
    public String Aufbauart;
}
