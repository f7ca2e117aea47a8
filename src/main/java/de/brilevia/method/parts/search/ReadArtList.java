/*
 * Builds the paged ReadArtList_V2 request that lists articles for a search and maps the reply to a
 * list of Article_V3. The page index and page size go to the paged base class. The constructor
 * copies language, catalog, Lkz, Wkz, FltNr and BinLkz from the configuration, while QueryString,
 * SearchArea and the two Selected strings are left for the caller to set. getData adds these
 * fields to the base class's map, and fromJSON reads the Articles list with a Gson configured for
 * dates and coded enums.
 */
package de.brilevia.method.parts.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brilevia.core.F;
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

/**
 * Request for the ReadArtList_V2 web service method, returns a List of <code>Article_V3</code>.
 * 
 */
public class ReadArtList extends PagedWebServiceV4Request<List<Article_V3>> {

	public Integer SprNr;
	public Integer KatNr;
	public String Lkz;
	public String Wkz;
	public String QueryString;
	public boolean FltKArt;
	public boolean FltALief;
	public Integer FltNr;
	public Long BinLkz;
	/**
	 * Unlike the boxed fields, this int is 0 until assigned and is always sent.
	 */
	public int SearchArea;
	public String SelectedEinspeiser;
	public String SelectedGenArts;

	/**
	 * Constructor which sets the <code>KatNr</code> property from currently
	 * selected Hauptkatalog.
	 * 
	 * @param pageIndex
	 *            index of the requested page
	 * @param pageSize
	 *            number of items per page
	 */
	public ReadArtList(Integer pageIndex, Integer pageSize) {
		super("WebServiceMethodsDvse.Parts.Search.ReadArtList.ReadArtList_V2", pageIndex, pageSize);
		this.SprNr = getConfig().getSprNr();
		this.KatNr = F.toInteger(getConfig().getUserConfig().getHKatNr());
		this.Lkz = getConfig().getUserConfig().getLkz();
		this.Wkz = getConfig().getUserConfig().getWkz();
		this.FltKArt = false;
		this.FltALief = false;
		this.FltNr = F.toInteger(getConfig().getUserConfig().getFltNr());
		this.BinLkz = F.toLong(getConfig().getUserConfig().getBinLkz());
	}

	@Override
	public Map<String, Object> getData() {

		// The search fields are added to the base class's map rather than a new one, so its
		// entries come first, and a key of the same name put below replaces its value.
		Map<String, Object> data = super.getData();

		F.putIfValueNotNull(data, "SprNr", this.SprNr);
		F.putIfValueNotNull(data, "KatNr", F.defaultIfNull(this.KatNr, 0));
		F.putIfValueNotNull(data, "Lkz", this.Lkz);
		F.putIfValueNotNull(data, "Wkz", this.Wkz);
		data.put("FltKArt", this.FltKArt);
		data.put("FltALief", this.FltALief);
		F.putIfValueNotNull(data, "FltNr", this.FltNr);
		F.putIfValueNotNull(data, "BinLkz", this.BinLkz);
		F.putIfValueNotNull(data, "QueryString", this.QueryString);
		F.putIfValueNotNull(data, "SelectedEinspeiser", this.SelectedEinspeiser);
		F.putIfValueNotNull(data, "SelectedGenArts", this.SelectedGenArts);
		data.put("SearchArea", this.SearchArea);

		return data;
	}

	@Override
	public List<Article_V3> fromJSON(WebServiceV4Response response) {
		// Passes the Articles key and the element class, together with a function that builds the
		// Gson to use for that class.
		return response.getList("Articles", Article_V3.class, new F.Function<Class<Article_V3>, Gson>() {

			@Override
			public Gson perform(Class<Article_V3> param) {
				// The 'Z' in the pattern is a quoted literal, not a zone field, so
				// SimpleDateFormat reads these times in the JVM's default time zone. The hierarchy
				// adapter covers every type that extends or implements EnumHelper.CodeEnum, not
				// only that exact type.
				return new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateConverter(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'"))).registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter()).create();
			}
		});
	}

}
