package de.brilevia.tmanalitics.events;

/**
 * HTTP code of the analytics endpoint's answer and its JSON body (null for other content types).
 */
public class TmaEventResponse {

    public int HttpCode;
    public String Data;

    public TmaEventResponse(int httpCode) {
        this.HttpCode = httpCode;
    }
}
