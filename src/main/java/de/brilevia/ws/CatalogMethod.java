/*
 * Builds the SOAP message for a catalog web call and maps call failures to error codes. Subclasses
 * must override createMessage and processResult, since the base versions only throw.
 * getRequestMessage combines the namespace, catalog type, method name and version into the
 * function name. It also stores the built message in a static field that every instance shares.
 * setCallback wraps the caller's callback in the inherited callback field.
 */
package de.brilevia.ws;

import com.google.gson.JsonSyntaxException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.data.ws.WebMethod;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.data.ws.WebResponseJson;
import de.brilevia.data.ws.soap.SoapBuilder;
import de.brilevia.data.ws.soap.SoapHttpOK;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EError;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.xml.sax.SAXException;

public class CatalogMethod extends WebMethod
{
	/**
	 * Format string for the function namespace; when a catalog type is set, its %s receives the
	 * type's segment.
	 */
	protected String soapNamespace;
	protected String soapMethodName;
	protected String soapMethodVersion;
	/**
	 * When true, the configured session id is passed to the SoapBuilder.
	 */
	protected boolean sessionRequired;
	
	protected void setServiceUrl()
	{
		serviceUrl = TeccatApp.getConfig().getServiceUrl();
	}
	
	protected void setRequest()
	{
		request = new SoapHttpOK("ExecuteJSON");
	}

	protected void setResponse()
	{
		response = new WebResponseJson(); 
	}

	public String createMessage()
	{
		throw new UnsupportedOperationException("Inherited class must implement createMessage() method.");
	}
	
	public void processResult(WebResponse result) throws Exception
	{
		throw new UnsupportedOperationException("Inherited class must implement processResult() method.");
	}

	/**
	 * Recreates request and response through the setters, so subclass overrides of those setters
	 * also apply here.
	 */
	public void reset()
	{
		setRequest();
		setResponse();
	}

	private ECatalogType catalogType;

	/**
	 * Rethrows ex so that the catch clause matching its runtime class picks the error code.
	 * HttpResponseException and ClientProtocolException are IOException subclasses, so they must
	 * come first, and all three map to HttpError. Any other type falls through to GlobalError.
	 */
	public void onException(Exception ex)
	{
		try
		{
			ex.printStackTrace();
			throw ex;
		}
		catch (HttpResponseException e)
		{
			setCode(EError.HttpError.getCode());
		}
		catch (ClientProtocolException e)
		{
			setCode(EError.HttpError.getCode());
		}
		catch (IOException e)
		{
			setCode(EError.HttpError.getCode());
		}
		catch (SAXException e)
		{
			setCode(EError.MainXMLParseError.getCode());
		}
		catch(JsonSyntaxException e)
		{
			setCode(EError.MainJsonParseError.getCode());
		}
		catch (Exception e)
		{
			setCode(EError.GlobalError.getCode());
		}
	}

	/**
	 * Shared by every instance; each built message replaces the previous one.
	 */
	private	static String	lastRequest;
	public	static String	getLastRequest()
	{
		// Returns an empty string before any message has been built.
		if( lastRequest == null )
			return "";
		return lastRequest;
	}
	
	/**
	 * Example: namespace "Catalog%s", type Pkw, method "GetArticles", version "2" gives soapIn
	 * "GetArticlesIn_V2" and soapFn "CatalogCars.GetArticles_V2". With no catalog type, the
	 * namespace is used as is.
	 */
	public String getRequestMessage(Map<String, Object> values)
	{
		String soapFn = soapNamespace;
		if( catalogType != null )
		{
			switch (catalogType)
			{
				case Lcv:
					soapFn = String.format(soapNamespace, "Lcv");
					break;
				case Pkw:
					soapFn = String.format(soapNamespace, "Cars");
					break;
				case Nkw:
					soapFn = String.format(soapNamespace, "Trucks");
					break;
				case Motorcycle:
					soapFn = String.format(soapNamespace, "Bikes");
					break;
				// Enum values without a segment keep the unformatted namespace.
				default:
					soapFn = soapNamespace;
					break;
			}
		}
		String soapIn = String.format("%sIn_V%s", soapMethodName, soapMethodVersion);
		soapFn = String.format("%s.%s_V%s", soapFn, soapMethodName, soapMethodVersion);
		String r= null;
		if( sessionRequired )
			r = new SoapBuilder().getSoapMessage(values, soapIn, soapFn, TeccatApp.getConfig().getSessionId());
		else
			r = new SoapBuilder().getSoapMessage(values, soapIn, soapFn );
		lastRequest = r;
		return r;
	}
	private boolean isDataGrouped = false;

	private MethodCallback cback;
	/**
	 * Callback for results
	 * 
	 * @param callback
	 */
	public void setCallback(MethodCallback callback)
	{
		cback = callback;
		// The wrapper forwards each event to the callback stored in cback.
		this.callback = new MethodCallback(){
		
			@Override
			public void onResponse()
			{
				cback.onResponse();
			}
		
			@Override
			public void onError(int code)
			{
				cback.onError(code);							
			}
		};		
	}
	
	public ECatalogType getCatalogType()
	{
		return catalogType;
	}
	public void setCatalogType(ECatalogType catalogType)
	{
		this.catalogType = catalogType;
	}

	public boolean isDataGrouped()
	{
		return this.isDataGrouped;
	}

	public void setDataGrouped( boolean isDataGrouped )
	{
		this.isDataGrouped = isDataGrouped;
	}

	
}
