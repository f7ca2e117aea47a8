/*
 * Builds a V4 request for the values of one criterion (KritNr) of one GenArtNr on a vehicle type.
 * Language, filter and BinLkz are taken from configuration at construction time. getData sends all
 * seven fields in a fixed order, and fromJSON reads the "Values" list into ArticleAttribute_V1
 * objects, converting CodeEnum subtypes with JsonCodeEnumConverter.
 */
package de.brilevia.method.parts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.common.articleAttribute.ArticleAttribute_V1;
import de.brilevia.util.JsonCodeEnumConverter;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetKritValuesKTyp extends WebServiceV4Request<List<ArticleAttribute_V1>> {
	public int SprNr;
	public int FltNr;
	/**
	 * BinLkz stays null when the configured value converts to null, because no default is applied
	 * to it.
	 */
	public Long BinLkz;
	public int KTypNr;
	public int TypArt;
	public long GenArtNr;
	public int KritNr;

	public MGetKritValuesKTyp() {
		super("WebServiceMethodsDvse.Parts.GetKritValuesKTyp.GetKritValuesKTyp_V1");
	}

	public MGetKritValuesKTyp(ECatalogType catalogType, int kTypNr, long selectedGenarts, int kritNr) {
		this();
		this.SprNr = F.defaultIfNull(getConfig().getSprNr(), 0);
		FltNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getFltNr()), 0);
		BinLkz = F.toLong(getConfig().getUserConfig().getBinLkz());
		KTypNr = kTypNr;
		// A null catalogType leaves TypArt at 0 instead of throwing.
		if(catalogType != null)
			this.TypArt = catalogType.getId();
		this.GenArtNr = selectedGenarts;
		this.KritNr = kritNr;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String,Object> data = new LinkedHashMap<>();

		data.put("SprNr", SprNr);
		data.put("FltNr", FltNr);
		data.put("BinLkz", BinLkz);
		data.put("KTypNr", KTypNr);
		data.put("TypArt", TypArt);
		data.put("GenArtNr", GenArtNr);
		data.put("KritNr", KritNr);
		return data;
	}

	@Override
	public List<ArticleAttribute_V1> fromJSON(WebServiceV4Response response) {
		// The list is read from the "Values" key, and a new Gson instance is built for each call.
		return response.getList("Values", ArticleAttribute_V1.class, new F.Function<Class<ArticleAttribute_V1>, Gson>() {
			@Override
			public Gson perform(Class<ArticleAttribute_V1> input) {
				return new GsonBuilder().registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter()).create();
			}
		});
	}
}
