/*
 * Checked exception that carries a numeric Code and optional Data text along with its message; the
 * two-argument constructor leaves Data null.
 */
package de.brilevia.dataservice.web;

public class WebApplicationException extends Exception {
    public Integer Code;
    public String Data;

    public WebApplicationException(Integer code, String message){
        this(code, message, null);
    }

    public WebApplicationException(Integer code, String message, String data) {
        super(message);
        Code = code;
        Data = data;
    }
}
