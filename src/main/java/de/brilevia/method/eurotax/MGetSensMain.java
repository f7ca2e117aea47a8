/*
 * Describes a session-bound GetSensMain call for a GraphicID within an MmtGrpID, in a given
 * LanguageID. The two-argument constructor takes LanguageID from the configured SprNr. The
 * three-argument one uses the caller's value. createMessage sends only non-null fields, and
 * processResult reads the reply's Sensitivities array into Response as SensMain objects.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.SensMain;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetSensMain extends CatalogMethod
{
	// Parameter
	public  Long      GraphicID;
	public  Long      MmtGrpID;
	public  Integer   LanguageID;
	
	// Ergebnis
	public List<SensMain> Response;
	
	public MGetSensMain()
	{
		soapMethodName      = "GetSensMain";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetSensMain.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetSensMain(Long _GraphicID, Long _MmtGrpID, Integer _LanguageID)
	{
		this();
		
		GraphicID	= _GraphicID;
		MmtGrpID    = _MmtGrpID;
		LanguageID  = _LanguageID;
	}
    
    /**
     * LanguageID falls back to the application's SprNr, so this overload depends on the config
     * being loaded.
     */
    public MGetSensMain(Long _GraphicID, Long _MmtGrpID)
    {
        this();
        
        GraphicID   = _GraphicID;
        MmtGrpID    = _MmtGrpID;
        LanguageID  = TeccatApp.getConfig().getSprNr();
    }

	@Override
	public String createMessage() 
	{
		// Parameters go in the order GraphicID, MmtGrpID, LanguageID. A null ID is omitted rather
		// than sent as zero.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (GraphicID != null)
			params.put("GraphicID", GraphicID);
		if (MmtGrpID != null)
			params.put("MmtGrpID", MmtGrpID);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		// Response is replaced wholesale with the list built from the Sensitivities key.
		Response = SensMain.fromJSONList(result.getData(), "Sensitivities");
	}

}
