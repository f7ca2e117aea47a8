/*
 * Holds one offer record and derives two values from it: a web link decoded from the last "~"
 * segment of FullName, and an ERP article whose number field depends on ModeArtNr.
 */
package de.brilevia.modules.offers.repository.data;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import de.brilevia.object.Article;

public class Offer
{
    public String FullName;
    public String PriceBackgroundImage;
    public int ModeUse;
    public int ModeArtNr;
    public int Zeile;
    public int Position;
    public String Artikelnummer;
    public String Ext;
    public long EinspNr;
    public double Price;

    Article erpArticle;

    public Uri getUrl()
    {
	Uri uri = null;
	if (ModeUse == 1)
	{
	    try {
		String[] splitArr = FullName.split("~");
		int last = splitArr.length - 1;
		String encodedUrl = TextUtils.isEmpty(Ext) ? splitArr[last].substring(0, splitArr[last].indexOf(".")) : splitArr[last].replace(Ext, "");
		String url = new String(Base64.decode(encodedUrl, 0));
		if (!TextUtils.isEmpty(url))
		{
		    if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		    uri = Uri.parse(url);
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
	return uri;
    }

    public Article getErpArticle()
    {
	// Built on the first call and cached; ModeArtNr values other than 0 and 1 leave both numbers
	// unset.
	if (erpArticle == null)
	{
	    erpArticle = new Article();
	    // ModeArtNr = 0 -> KArtNr
	    // ModeArtNr = 1 -> EArtNr
	    if (ModeArtNr == 0)
	    {
		erpArticle.EArtNr = "";
		erpArticle.KArtNr = Artikelnummer;
	    }
	    else if (ModeArtNr == 1)
	    {
		erpArticle.EArtNr = Artikelnummer;
		erpArticle.KArtNr = "";
	    }

	}

	return erpArticle;
    }
}
