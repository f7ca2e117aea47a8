package de.brilevia.dataservice.web;

/**
 * A call of one web service function, named by methodName.
 */
public class WebRequest {
    public String methodName;

    public WebRequest(String methodName) {
        this.methodName = methodName;
    }
}
