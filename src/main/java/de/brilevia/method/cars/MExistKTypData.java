/*
 * Describes the session-bound ExistKTypData catalog call. The constructor sets the call name, its
 * version and a namespace that depends on the catalog type. createMessage sends the KTypIDs list,
 * and processResult fills Response with KTypData read from the reply's Items array.
 */
package de.brilevia.method.cars;

import de.brilevia.data.ws.WebResponse;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.KTypData;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MExistKTypData extends CatalogMethod
{
	// Parameter
	public  List<Integer>   KTypIDs;
	
	// Ergebnis
	public  List<KTypData> Response;
	
	public MExistKTypData(ECatalogType catalogType)
	{
		soapMethodName      = "ExistKTypData";
		soapMethodVersion   = "1";
		
		// Only Motorcycle selects the Bikes namespace. Any other catalog type, and also null,
		// falls through to the Cars namespace.
		if (catalogType == ECatalogType.Motorcycle)
		    soapNamespace = "WebServiceMethodsDvse.Bikes.ExistKTypData.Method";
		else
            soapNamespace = "WebServiceMethodsDvse.Cars.ExistKTypData.Method";

		sessionRequired     = true;
	}
	
	public MExistKTypData(ECatalogType catalogType, List<Integer>   _KTypIDs)
	{
		this(catalogType);
		
		KTypIDs		    = _KTypIDs;
	}
	
	@Override
	public String createMessage() 
	{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// A null KTypIDs list is left out of the parameter map rather than sent as an empty value.
		if (KTypIDs != null)
			params.put("KTypIDs", KTypIDs);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		Response = KTypData.fromJSONList(result.getData(), "Items");
	}

}
