package de.brilevia.dataservice;

import de.brilevia.dataservice.web.WebRequest;
import de.brilevia.dataservice.web.WebResponse;

/**
 * A web service that answers a request with data or an exception.
 */
public interface IWeb
{
	<T> WebResponse<T> getResponse(WebRequest request);
}
