package de.brilevia.method;

import java.util.LinkedHashMap;
import java.util.Map;

import de.brilevia.core.F;
import de.brilevia.ws.WebServiceV4Request;

/**
 * V4 request that asks for one page: PageIndex (from 0) and PageSize go into the data.
 */
public abstract class PagedWebServiceV4Request<T> extends WebServiceV4Request<T> {

	public Integer PageIndex;
	public Integer PageSize;

	public PagedWebServiceV4Request(String methodName, Integer pageIndex, Integer pageSize) {
		super(methodName);
		this.PageIndex = pageIndex;
		this.PageSize = pageSize;
	}

	/**
	 * A new map on each call, holding the paging keys; subclasses add their own.
	 */
	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		F.putIfValueNotNull(data, "PageIndex", PageIndex);
		F.putIfValueNotNull(data, "PageSize", PageSize);
		return data;
	}
}
