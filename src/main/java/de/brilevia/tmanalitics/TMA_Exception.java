package de.brilevia.tmanalitics;

/**
 * The analytics endpoint answered with another HTTP code than 200.
 */
public class TMA_Exception extends Exception {

    public final int HttpCode;

    public TMA_Exception(int httpCode, String message) {
        super(String.format("TMA HTTP %s: %s", httpCode, message));
        this.HttpCode = httpCode;
    }
}
