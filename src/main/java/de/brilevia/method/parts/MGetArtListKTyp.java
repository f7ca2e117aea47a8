/*
 * Builds a paged V4 request for an article list by vehicle type, combining fields set in the
 * constructor with language, Lkz, Wkz, filter, BinLkz and catalog values. Those extra values are
 * read from the configuration each time getData runs, not at construction. fromJSON reads the
 * "Articles" list with a Gson instance that handles dates and CodeEnum values.
 */
package de.brilevia.method.parts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.PagedWebServiceV4Request;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.common.article.Article_V3;
import de.brilevia.util.JsonCodeEnumConverter;
import de.brilevia.data.converter.JsonDateConverter;
import de.brilevia.ws.WebServiceV4Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MGetArtListKTyp extends PagedWebServiceV4Request<List<Article_V3>> {
	public int KTypNr;
	public int TypArt;
	public String SelectedGenArts;
	public String SelectedEinspeiser;
	public int SortNo;
	public int TreeId;
	public int NodeId;
	public int BinKrit;
	public boolean KArt;
	public boolean ALief;
	public String Krit;


	/**
	 * page and pageLenght are only passed to the paged base class; this constructor leaves all
	 * fields at their Java defaults.
	 */
	public MGetArtListKTyp(Integer page, Integer pageLenght) {
		super("WebServiceMethodsDvse.Parts.GetArtListKTyp.Method.GetArtListKTyp_V2", page, pageLenght);
	}

	public MGetArtListKTyp(Integer treeId, Integer page, Integer pageLength, ECatalogType catalogType, Integer kTypNr, Integer nodeId, String selectedGenArts, String selectedEinspeiser, Integer binKrit, String krit, boolean supplierList, boolean initialZoom) {
		this(page, pageLength);

		KTypNr = F.defaultIfNull(kTypNr, 0);
		// catalogType must not be null, because getId is called on it directly.
		TypArt = catalogType.getId();
		SelectedGenArts = selectedGenArts;
		SelectedEinspeiser = selectedEinspeiser;
		// SortNo is fixed at 1 for every request built by this constructor.
		SortNo = 1;
		TreeId = F.defaultIfNull(treeId, 0);
		NodeId = F.defaultIfNull(nodeId, 0);
		BinKrit = F.defaultIfNull(binKrit, 0);
		// initialZoom is stored as KArt and supplierList as ALief, so the argument order matters
		// when calling this constructor.
		KArt = initialZoom;
		ALief = supplierList;
		Krit = krit;
	}

	@Override
	public Map<String, Object> getData() {
		// Starting from the base class map keeps whatever entries it adds, such as paging values,
		// and the entries below are added to the same map.
		Map<String, Object> parameters = super.getData();

		parameters.put("SprNr", F.defaultIfNull(getConfig().getSprNr(), 0));
		parameters.put("Lkz", getConfig().getUserConfig().getLkz());
		parameters.put("Wkz", getConfig().getUserConfig().getWkz());
		parameters.put("FltNr", F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getFltNr()), 0));
		parameters.put("BinLkz", F.defaultIfNull(F.toLong(getConfig().getUserConfig().getBinLkz()), 0L));
		// KatNr is taken from the HKatNr user setting, with 0 when the converted value is null.
		parameters.put("KatNr", F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getHKatNr()), 0));
		parameters.put("KTypNr", KTypNr);
		parameters.put("TypArt", TypArt);
		parameters.put("SelectedGenArts", SelectedGenArts);
		parameters.put("SelectedEinspeiser", SelectedEinspeiser);
		parameters.put("SortNo", SortNo);
		parameters.put("TreeId", TreeId);
		parameters.put("NodeId", NodeId);
		parameters.put("BinKrit", BinKrit);
		parameters.put("KArt", KArt);
		parameters.put("ALief", ALief);
		parameters.put("Krit", Krit);
		return parameters;
	}

	@Override
	public List<Article_V3> fromJSON(WebServiceV4Response response) {
		// A fresh Gson is built for each parse. The date pattern quotes the Z, so it is matched as
		// a literal letter, no zone offset is read, and SimpleDateFormat uses its default time
		// zone. The hierarchy adapter applies JsonCodeEnumConverter to every subtype of
		// EnumHelper.CodeEnum.
		return response.getList("Articles", Article_V3.class, new F.Function<Class<Article_V3>, Gson>() {
			@Override
			public Gson perform(Class<Article_V3> p) {
				return new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateConverter(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'"))).registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter()).create();
			}
		});
	}
}
