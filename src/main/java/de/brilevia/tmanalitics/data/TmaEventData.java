package de.brilevia.tmanalitics.data;

/**
 * Payload of one analytics event. The public fields of the subclass are sent as JSON.
 */
public abstract class TmaEventData {

    public abstract TmaEventInfo getEventInfo();
}
