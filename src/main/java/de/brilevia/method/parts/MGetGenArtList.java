/*
 * Builds a V4 request for a list keyed by tree, node and vehicle type, capturing user
 * configuration values when it is constructed. getData writes the fields into an ordered map, and
 * fromJSON reads the reply as a single GetGenArtListOut_V4 item.
 */
package de.brilevia.method.parts;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.parts.GetGenArtListOut_V4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

public class MGetGenArtList extends WebServiceV4Request<GetGenArtListOut_V4> {
	public int SprNr;
	public int NodeId;
	public int KTypNr;
	public int KatTyp;
	public int FltNr;
	public int TreeId;
	public long BinLkz;
	public int TypArt;
	public int HKatNr;
	public String SelectedGenArts;
	public String SelectedEinspeiser;
	public boolean PreSelectTopGenArts;

	/**
	 * The public no-arg constructor leaves every field at its Java default, so callers using it
	 * must set the public fields themselves.
	 */
	public MGetGenArtList() {
		super("WebServiceMethodsDvse.Parts.GetGenArtList.Method.GetGenArtList_V4");
	}

	public MGetGenArtList(Integer treeId, ECatalogType type, Integer kTypNr, Integer nodeId, String selectedGenArts, String selectedEinspeiser) {
		this();
		SprNr = getConfig().getSprNr();
		// Null nodeId, kTypNr and treeId become 0. The converted KatTyp, FltNr, BinLkz and HKatNr
		// values also fall back to 0 when null.
		NodeId = F.defaultIfNull(nodeId, 0);
		KTypNr = F.defaultIfNull(kTypNr, 0);
		KatTyp = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getKatTyp()), 0);
		FltNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getFltNr()), 0);
		TreeId = F.defaultIfNull(treeId, 0);
		BinLkz = F.defaultIfNull(F.toLong(getConfig().getUserConfig().getBinLkz()), 0L);
		// type must not be null, because getId is called on it directly.
		TypArt = type.getId();
		HKatNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getHKatNr()), 0);
		SelectedGenArts = selectedGenArts;
		SelectedEinspeiser = selectedEinspeiser;
		// This constructor always sends false here. Only direct assignment to the public field can
		// change it.
		PreSelectTopGenArts = false;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("SprNr", SprNr);
		data.put("NodeId", NodeId);
		data.put("KTypNr", KTypNr);
		data.put("KatTyp", KatTyp);
		data.put("FltNr", FltNr);
		data.put("TreeId", TreeId);
		data.put("BinLkz", BinLkz);
		data.put("TypArt", TypArt);
		data.put("HKatNr", HKatNr);
		data.put("SelectedEinspeiser", SelectedEinspeiser);
		data.put("SelectedGenArts", SelectedGenArts);
		data.put("PreSelectTopGenArts", PreSelectTopGenArts);
		return data;
	}

	@Override
	public GetGenArtListOut_V4 fromJSON(WebServiceV4Response response) {
		return response.getItem(GetGenArtListOut_V4.class);
	}
}
