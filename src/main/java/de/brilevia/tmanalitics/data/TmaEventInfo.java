package de.brilevia.tmanalitics.data;

/**
 * Category, name and version of an analytics event.
 */
public class TmaEventInfo {

    public String Category;
    public String Event;
    public String Version;

    public TmaEventInfo(String category, String event, String version) {
        this.Category = category;
        this.Event = event;
        this.Version = version;
    }
}
