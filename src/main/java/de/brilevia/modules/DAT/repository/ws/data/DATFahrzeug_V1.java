package de.brilevia.modules.DAT.repository.ws.data;

/**
 * A DAT vehicle matching a vehicle type, as the V1 functions answer it.
 */
public class DATFahrzeug_V1 {
    public String KritText;
}
