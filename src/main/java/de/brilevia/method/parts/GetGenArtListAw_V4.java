/*
 * Describes a V4 web-service request that fills its public fields from constructor arguments and
 * the user configuration. getData copies them into an ordered parameter map, and fromJSON reads
 * the reply as a single GetGenArtListAwOut_V4 item. All configuration values are captured once, at
 * construction, so later configuration changes do not reach an existing instance.
 */
package de.brilevia.method.parts;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.parts.GetGenArtListAwOut_V4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetGenArtListAw_V4 extends WebServiceV4Request<GetGenArtListAwOut_V4>{
	public int SprNr;
	public int KTypNr;
	public int KatTyp;
	public List<Long> GenArt;
	public int FltNr;
	public long BinLkz;
	public int TypArt;
	public int HKatNr;
	public String SelectedGenArts;
	public String SelectedEinspeiser;

	/**
	 * The package-private no-arg constructor only fixes the method name, so every field keeps its
	 * Java default (0 or null) unless set directly.
	 */
	GetGenArtListAw_V4() {
		super("WebServiceMethodsDvse.Parts.GetGenArtListAw.Method.GetGenArtListAw_V4");
	}

	public GetGenArtListAw_V4(ECatalogType catalogType, Integer kTypNr, List<Long> genArtIds, String selectedGenArts, String selectedEinspeiser) {
		this();
		SprNr = getConfig().getSprNr();
		// A null kTypNr becomes 0 through defaultIfNull. KatTyp, FltNr, BinLkz and HKatNr likewise
		// fall back to 0 when the conversion result is null.
		KTypNr = F.defaultIfNull(kTypNr, 0);
		KatTyp = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getKatTyp()), 0);
		GenArt = genArtIds;
		FltNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getFltNr()), 0);
		BinLkz = F.defaultIfNull(F.toLong(getConfig().getUserConfig().getBinLkz()), 0L);
		// catalogType must not be null, because getId is called on it directly.
		TypArt = catalogType.getId();
		HKatNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getHKatNr()), 0);
		SelectedGenArts = selectedGenArts;
		SelectedEinspeiser = selectedEinspeiser;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();
		
		data.put("SprNr", SprNr);
		data.put("KTypNr", KTypNr);
		data.put("KatTyp", KatTyp);
		// The genArtIds list is put in as given, so a null list is sent as null.
		data.put("GenArt", GenArt);
		data.put("FltNr", FltNr);
		data.put("BinLkz", BinLkz);
		data.put("TypArt", TypArt);
		data.put("HKatNr", HKatNr);
		data.put("SelectedEinspeiser", SelectedEinspeiser);
		data.put("SelectedGenArts", SelectedGenArts);
		return data;
	}

	@Override
	public GetGenArtListAwOut_V4 fromJSON(WebServiceV4Response response) {
		return response.getItem(GetGenArtListAwOut_V4.class);
	}
}
