/*
 * Describes a session-bound GetGraphicsSub call that identifies a graphic by MmtGrpID,
 * MainGraphicID and GraphicLink, with an IncludeImages flag and a LanguageID. Two constructors
 * differ only in whether LanguageID is passed in or taken from the configured SprNr. createMessage
 * sends the non-null fields in declaration order. processResult reads the reply's Graphics array
 * into Response as GraphicSub objects.
 */
package de.brilevia.method.eurotax;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;

public class MGetGraphicsSub extends CatalogMethod
{
	// Parameter
	public  Long      MmtGrpID;
	public  Long      MainGraphicID;
	public  String    GraphicLink;
	public  Boolean   IncludeImages;
	public  Integer   LanguageID;
	
	// Ergebnis
	public  List<GraphicSub> Response;
	
	public MGetGraphicsSub()
	{
		soapMethodName      = "GetGraphicsSub";
		soapNamespace       = "WebServiceMethodsDvse.Eurotax.GetGraphicsSub.Method";
		soapMethodVersion   = "1";
		sessionRequired     = true;
	}
	
	/**
	 * IncludeImages is last here, and LanguageID is filled from the application config's SprNr
	 * instead of being a parameter.
	 */
	public MGetGraphicsSub(Long _MmtGrpID, Long _MainGraphicID, String _GraphicLink, Boolean _IncludeImages)
	{
		this();
		
		MmtGrpID		= _MmtGrpID;
		MainGraphicID	= _MainGraphicID;
		GraphicLink     = _GraphicLink;
		IncludeImages   = _IncludeImages;
		LanguageID      = TeccatApp.getConfig().getSprNr();
	}
    
    /**
     * In this overload LanguageID sits before IncludeImages, so callers switching between the two
     * constructors must keep the argument order straight.
     */
    public MGetGraphicsSub(Long _MmtGrpID, Long _MainGraphicID, String _GraphicLink, Integer _LanguageID, Boolean _IncludeImages)
    {
        this();
        
        MmtGrpID        = _MmtGrpID;
        MainGraphicID   = _MainGraphicID;
        GraphicLink     = _GraphicLink;
        LanguageID      = _LanguageID;
        IncludeImages   = _IncludeImages;
    }
	
	@Override
	public String createMessage() 
	{
		// Insertion order fixes the parameter sequence as MmtGrpID, MainGraphicID, GraphicLink,
		// LanguageID, IncludeImages, skipping nulls. A null IncludeImages therefore sends no flag
		// at all rather than false.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (MmtGrpID != null)
			params.put("MmtGrpID", MmtGrpID);
		if (MainGraphicID != null)
			params.put("MainGraphicID", MainGraphicID);
		if (GraphicLink != null)
			params.put("GraphicLink", GraphicLink);
		if (LanguageID != null)
			params.put("LanguageID", LanguageID);
		if (IncludeImages != null)
			params.put("IncludeImages", IncludeImages);
		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse result) 
	{
		// Response is rebuilt from the Graphics key on each call, replacing any list held from an
		// earlier result.
		Response = GraphicSub.fromJSONList(result.getData(), "Graphics");
	}
}
