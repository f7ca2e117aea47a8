package de.brilevia.modules.DAT.repository.ws.data;

/**
 * A part row of a section with its polygon (Sens: x;y;... as fractions), as the V1 functions answer it.
 */
public class DATSectionRow_V1 {
    public Integer DvnGroup;
    public String Text;
    public Integer SectionId;
    public Integer SecArtId;
    public Boolean IsGenArtAvailable;
    public String Sens;
}
