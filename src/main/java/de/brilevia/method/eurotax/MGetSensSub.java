/*
 * Describes a session-bound GetSensSub call keyed by GraphicID and MmtGrpID, qualified by Lkz and
 * LanguageID. The two-argument constructor reads Lkz from the user config and LanguageID from
 * SprNr. The four-argument one uses the caller's values. createMessage sends the non-null fields
 * in a fixed order, and processResult fills Response with SensSub objects from the reply's
 * Sensitivities array.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.SensSub;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetSensSub extends CatalogMethod
{
	// Parameter
	public  Long	  GraphicID;
	public  Long      MmtGrpID;
	public  String	  Lkz;
	public  Integer   LanguageID;
	
	// Ergebnis
	public  List<SensSub>	Response;
	
	public MGetSensSub()
	{
		soapMethodName      = "GetSensSub";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetSensSub.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	public MGetSensSub(Long _GraphicID, Long _MmtGrpID)
	{
		this();
		
		GraphicID	= _GraphicID;
		MmtGrpID    = _MmtGrpID;
		// Both defaults come from the application config, so this overload needs the user config
		// present when it runs.
		Lkz         = TeccatApp.getConfig().getUserConfig().getLkz();
		LanguageID  = TeccatApp.getConfig().getSprNr();
	}
	
	public MGetSensSub(Long _GraphicID, Long _MmtGrpID, String _Lkz, Integer _LanguageID)
	{
		this();
		
		GraphicID   = _GraphicID;
		MmtGrpID    = _MmtGrpID;
		Lkz         = _Lkz;
		LanguageID  = _LanguageID;
	}

	@Override
	public String createMessage() 
	{
		// The order is GraphicID, MmtGrpID, Lkz, LanguageID. Each null field is skipped, so an
		// unset Lkz sends no country parameter at all.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (GraphicID != null)
			params.put("GraphicID", GraphicID);
		if (MmtGrpID != null)
			params.put("MmtGrpID", MmtGrpID);
		if (Lkz != null)
			params.put("Lkz", Lkz);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		// The same Sensitivities key is read here into SensSub items, so Response only reflects
		// the latest processed result.
		Response = SensSub.fromJSONList(result.getData(), "Sensitivities");
	}

}
