package de.brilevia.modules.DAT.repository.ws.data;

/**
 * The drawing of a section as Base64 image data, as the V1 functions answer it.
 */
public class DATSection_V1 {
    public String ImageData;
}
