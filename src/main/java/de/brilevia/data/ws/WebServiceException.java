package de.brilevia.data.ws;

/**
 * A web method answered with a code other than 0.
 */
public class WebServiceException extends Exception
{
	public int	code;

	public WebServiceException(String message, int code)
	{
		super(message);
		this.code = code;
	}
}
