/*
 * Builds a V4 request for the attribute list of one GenArtNr on a vehicle type. Language, filter
 * and BinLkz are captured from configuration at construction, and getData sends them with the
 * other fields in a fixed order. fromJSON reads the "Attributes" list, using a Gson instance that
 * converts CodeEnum subtypes through JsonCodeEnumConverter.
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

public class MGetKritListKTyp extends WebServiceV4Request<List<ArticleAttribute_V1>> {
	public int SprNr;
	public int FltNr;
	/**
	 * Unlike the int fields, BinLkz is a Long with no default, so a null conversion result is sent
	 * as null.
	 */
	public Long BinLkz;
	public int KTypNr;
	public int TypArt;
	public long GenArtNr;

	public MGetKritListKTyp() {
		super("WebServiceMethodsDvse.Parts.GetKritListKTyp.GetKritListKTyp_V1");
	}

	public MGetKritListKTyp(ECatalogType catalogType, int kTypNr, long selectedGenarts) {
		this();
		this.SprNr = F.defaultIfNull(getConfig().getSprNr(), 0);
		FltNr = F.defaultIfNull(F.toInteger(getConfig().getUserConfig().getFltNr()), 0);
		BinLkz = F.toLong(getConfig().getUserConfig().getBinLkz());
		KTypNr = kTypNr;
		// With a null catalogType, TypArt keeps its default of 0.
		if (catalogType != null)
			this.TypArt = catalogType.getId();
		// Only one GenArtNr is sent, taken from the selectedGenarts argument.
		this.GenArtNr = selectedGenarts;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();

		data.put("SprNr", SprNr);
		data.put("FltNr", FltNr);
		data.put("BinLkz", BinLkz);
		data.put("KTypNr", KTypNr);
		data.put("TypArt", TypArt);
		data.put("GenArtNr", GenArtNr);
		return data;
	}

	@Override
	public List<ArticleAttribute_V1> fromJSON(WebServiceV4Response response) {
		return response.getList("Attributes", ArticleAttribute_V1.class, new F.Function<Class<ArticleAttribute_V1>, Gson>() {
			@Override
			public Gson perform(Class<ArticleAttribute_V1> input) {
				return new GsonBuilder().registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, new JsonCodeEnumConverter()).create();
			}
		});
	}
}
