/*
 * Handles an XML response: the body is stored unchanged, and the XML exec response and result
 * names are set.
 */
package de.brilevia.data.ws;

public class WebResponseXml extends WebResponse 
{
	public WebResponseXml()
	{
		execResponse = "ExecuteXmlResponse";
		execResult = "ExecuteXmlResult";
	}
	
	@Override
	public void setData(String data)
	{
		this.data = data;
	}
	
	@Override
	public String getExecResultType()
	{
		return execResult;
	}
	
	@Override
	public String getExecResponseType() 
	{
		return execResponse;
	}
}
