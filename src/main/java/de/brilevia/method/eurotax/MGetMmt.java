/*
 * Describes the session-bound GetMmt call for one MmtGrpID, with an IncludeImages flag and a
 * LanguageID. The two-argument constructor takes the language from the configured SprNr. The
 * three-argument one takes it from the caller. createMessage sends only the non-null fields, and
 * processResult fills Response with Mmt objects from the reply's Items array.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetMmt extends CatalogMethod
{
	// Parameter
	public  Long     MmtGrpID;
	public  Boolean  IncludeImages;
	public  Integer  LanguageID;
	
	// Ergebnis
	public  List<Mmt>  Response;
	
	public MGetMmt()
	{
		soapMethodName      = "GetMmt";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetMmt.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetMmt(Long _MmtGrpID, Boolean _IncludeImages)
	{
		this();
		
		MmtGrpID     = _MmtGrpID;
		IncludeImages   = _IncludeImages;
		// LanguageID defaults to the application's SprNr, so this overload needs the config
		// loaded.
		LanguageID      = TeccatApp.getConfig().getSprNr();
	}
    
    public MGetMmt(Long _MmtGrpID, Integer _LanguageID, Boolean _IncludeImages)
    {
        this();
        
        MmtGrpID     = _MmtGrpID;
        LanguageID      = _LanguageID;
        IncludeImages   = _IncludeImages;
    }

	@Override
	public String createMessage() 
	{
		// The request lists LanguageID before IncludeImages, although the field declarations put
		// IncludeImages first. Null fields are dropped.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (MmtGrpID != null)
			params.put("MmtGrpID", MmtGrpID);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		if (IncludeImages != null)
			params.put("IncludeImages", IncludeImages);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		Response = Mmt.fromJSONList(result.getData(), "Items");
	}

}
