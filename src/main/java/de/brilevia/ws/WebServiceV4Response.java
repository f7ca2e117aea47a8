package de.brilevia.ws;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import de.brilevia.core.F;
import de.brilevia.data.converter.JsonDateConverter;
import de.brilevia.tools.Json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Code, Message and Data of an ExecuteJSON reply; Data is the JSON text of the result.
 */
public class WebServiceV4Response
{
	public Integer	Code;
	public String	Message;
	public String	Data;

	/**
	 * Data parsed as JSON; JsonNull when there is no data.
	 */
	public JsonElement getJsonData()
	{
		if (Data == null || Data.trim().length() == 0)
			return JsonNull.INSTANCE;

		return new JsonParser().parse(Data);
	}

	/**
	 * The member of the Data object with this key; JsonNull when Data is no object or lacks it.
	 */
	JsonElement getJsonData(String key)
	{
		JsonElement data = getJsonData();
		if (key == null)
			return data;

		if (!data.isJsonObject() || !data.getAsJsonObject().has(key))
			return JsonNull.INSTANCE;

		return data.getAsJsonObject().get(key);
	}

	public <T> List<T> getList(String key, Class<T> cls)
	{
		return getList(new Gson(), key, cls);
	}

	/**
	 * The gson factory builds the parser that knows the item class's special fields.
	 */
	public <T> List<T> getList(String key, Class<T> cls, F.Function<Class<T>, Gson> gsonFactory)
	{
		Gson gson = gsonFactory != null ? gsonFactory.perform(cls) : null;
		return getList(gson != null ? gson : new Gson(), key, cls);
	}

	/**
	 * dateFormat is the pattern of the date fields; null takes the service's default pattern.
	 */
	public <T> List<T> getList(String key, Class<T> cls, String dateFormat)
	{
		return getList(getDateGson(dateFormat), key, cls);
	}

	/**
	 * The list under key in the Data object (key null: Data itself is the list). No list gives an
	 * empty list.
	 */
	public <T> List<T> getList(Gson gson, String key, Class<T> cls)
	{
		JsonElement tree = getJsonData(key);
		if (tree.isJsonNull())
			return new ArrayList<T>();

		List<T> list = Json.getList(gson, tree, cls);
		return list != null ? list : new ArrayList<T>();
	}

	public <T> T getItem(Class<T> cls)
	{
		return getItem(new Gson(), cls);
	}

	public <T> T getItem(String key, Class<T> cls)
	{
		return getItem(new Gson(), getJsonData(key), cls);
	}

	public <T> T getItem(Gson gson, Class<T> cls)
	{
		return getItem(gson, getJsonData(), cls);
	}

	/**
	 * JsonNull gives null.
	 */
	public <T> T getItem(Gson gson, JsonElement tree, Class<T> cls)
	{
		if (tree == null || tree.isJsonNull())
			return null;

		return Json.getItem(gson, tree, cls);
	}

	static Gson getDateGson(String dateFormat)
	{
		return new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateConverter(dateFormat != null ? new SimpleDateFormat(dateFormat) : null)).create();
	}
}
