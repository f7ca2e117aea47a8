/*
 * Describes a session-bound category lookup for one KTypNr. Lkz and LanguageID come either from
 * the config (single-argument constructor) or from the caller (three-argument constructor).
 * createMessage sends only the non-null fields, in the order KTypNr, Lkz, LanguageID.
 * processResult reads the Categories array of the reply into Response, which stays null until
 * then.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.Category;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetCategories extends CatalogMethod
{
	// Parameter
	public  Integer   KTypNr;
	public  String    Lkz;
    public  Integer   LanguageID;
	
	// Ergebnis
	public  List<Category>  Response;
	
	public MGetCategories()
	{
		soapMethodName      = "GetEurotaxCategories";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetEurotaxCategories.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetCategories(Integer _KTypNr)
	{
		this();
		
        KTypNr     = _KTypNr;
        // Defaults come from the user config's Lkz and the global SprNr, so both must be
        // configured before this constructor runs.
        Lkz        = TeccatApp.getConfig().getUserConfig().getLkz();
        LanguageID = TeccatApp.getConfig().getSprNr();
	}
	
	public MGetCategories(Integer _KTypNr, String _Lkz, Integer _LanguageID)
	{
		this();
		
		KTypNr     = _KTypNr;
        Lkz        = _Lkz;
        LanguageID = _LanguageID;
	}

	@Override
	public String createMessage() 
	{
		// Each parameter is added only when non-null, so an unset field is absent from the request
		// instead of carrying a null value.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (KTypNr != null)
			params.put("KTypNr", KTypNr);
		if (Lkz != null)
			params.put("Lkz", Lkz);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		Response = Category.fromJSONList(result.getData(), "Categories");
	}

}
