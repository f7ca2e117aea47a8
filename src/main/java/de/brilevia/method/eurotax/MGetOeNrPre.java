/*
 * Describes a session-bound GetOeNrPre lookup by OeNr text and MakeCode, qualified by Lkz and
 * LanguageID. The two-argument constructor fills Lkz from the user config and LanguageID from
 * SprNr. The four-argument constructor uses the caller's values. createMessage sends the non-null
 * fields in the order OeNr, MakeCode, Lkz, LanguageID, and processResult reads the reply's Items
 * array into Response.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.OeNrPre;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetOeNrPre extends CatalogMethod
{
	// Parameter
	public  String    OeNr;
	public  Long      MakeCode;
	public  String    Lkz;
	public  Integer   LanguageID;
	
	// Ergebnis
	public  List<OeNrPre>  Response;
	
	public MGetOeNrPre()
	{
		soapMethodName      = "GetOeNrPre";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetOeNrPre.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetOeNrPre(String _OeNr, Long _MakeCode)
	{
		this();
		
		OeNr      =  _OeNr;
        MakeCode  =  _MakeCode;
        // Lkz comes from the user config and LanguageID from the global SprNr, so results follow
        // the configured user settings unless the four-argument overload is used.
        Lkz       = TeccatApp.getConfig().getUserConfig().getLkz();
        LanguageID = TeccatApp.getConfig().getSprNr();
	}

    public MGetOeNrPre(String _OeNr, Long _MakeCode, String _Lkz, Integer _LanguageID)
    {
        this();
        
        OeNr       = _OeNr;
        MakeCode   = _MakeCode;
        Lkz        = _Lkz;
        LanguageID = _LanguageID;
    }
	
	@Override
	public String createMessage() 
	{
		// A null MakeCode or OeNr is omitted from the map rather than sent, so the request may
		// carry only the config-derived Lkz and LanguageID.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (OeNr != null)
			params.put("OeNr", OeNr);
		if (MakeCode != null)
			params.put("MakeCode", MakeCode);
		if (Lkz != null)
			params.put("Lkz", Lkz);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		Response = OeNrPre.fromJSONList(result.getData(), "Items");
	}

}
