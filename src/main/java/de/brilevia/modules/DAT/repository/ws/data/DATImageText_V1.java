package de.brilevia.modules.DAT.repository.ws.data;

/**
 * A text drawn on a section's drawing at fractional coordinates, as the V1 functions answer it.
 */
public class DATImageText_V1 {
    public String Text;
    public Float ImageTextX;
    public Float ImageTextY;
    public Float FontSize;
}
