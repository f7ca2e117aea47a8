package de.brilevia.modules.autoData.repository.ws.data;

/**
 * An AutoData content link of an engine variant as the V1 functions answer it.
 */
public class AutodataFzgLinks_V1 {
    public String CATEGORYID;
    public String LINKBEZ;
    public String LINK;
}
