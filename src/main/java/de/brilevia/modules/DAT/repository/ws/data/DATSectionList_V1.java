package de.brilevia.modules.DAT.repository.ws.data;

/**
 * A section (drawing) of the DAT graphical search, as the V1 functions answer it.
 */
public class DATSectionList_V1 {
    public Integer SectionId;
    public String NormDescription;
}
