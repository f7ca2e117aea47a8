package de.brilevia.dataservice.web;

/**
 * Result of a web service call: either data or an exception, plus the HTTP response time.
 */
public class WebResponse<T> {
    long httpResponseTime;
    Exception exception;
    T data;

    /**
     * Only the public constructors are meant to be called from outside the package. This one
     * leaves both data and exception null.
     */
    WebResponse(long aHttpResponseTime){
        httpResponseTime = aHttpResponseTime;
    }

    /**
     * The data passed in may itself be null, so a null getData() does not mean the call failed.
     * Check getException() instead.
     */
    public WebResponse(T data, long aHttpResponseTime){
        this(aHttpResponseTime);
        this.data = data;
    }

    public WebResponse(Exception exception, long aHttpResponseTime){
        this(aHttpResponseTime);
        this.exception = exception;
    }

    public T getData(){
        return data;
    }

    public Exception getException(){
        return exception;
    }

    public long getHttpResponseTime(){
        return httpResponseTime;
    }
}
