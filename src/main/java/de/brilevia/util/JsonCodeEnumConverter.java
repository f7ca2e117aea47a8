package de.brilevia.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import de.brilevia.object.EnumHelper;

/**
 * Gson adapter for enums with a numeric code (EnumHelper.CodeEnum): they travel as their code.
 * Register it with registerTypeHierarchyAdapter(EnumHelper.CodeEnum.class, ...).
 */
public class JsonCodeEnumConverter implements JsonSerializer<EnumHelper.CodeEnum>, JsonDeserializer<EnumHelper.CodeEnum>
{
	@Override
	public JsonElement serialize(EnumHelper.CodeEnum src, Type typeOfSrc, JsonSerializationContext context)
	{
		if (src == null)
			return JsonNull.INSTANCE;

		return new JsonPrimitive(src.getCode());
	}

	/**
	 * A number (or numeric text) is looked up as code, other text as constant name; unknown
	 * values give null.
	 */
	@Override
	public EnumHelper.CodeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		if (json == null || json.isJsonNull() || !json.isJsonPrimitive() || !(typeOfT instanceof Class))
			return null;

		Class<?> type = (Class<?>) typeOfT;
		String value = json.getAsString().trim();

		try
		{
			return EnumHelper.fromCode(Integer.parseInt(value), typeOfT);
		}
		catch (NumberFormatException e)
		{
			return fromName(type, value);
		}
	}

	static EnumHelper.CodeEnum fromName(Class<?> type, String name)
	{
		Object[] constants = type.getEnumConstants();
		if (constants != null)
			for (Object constant : constants)
			{
				if (((Enum<?>) constant).name().equalsIgnoreCase(name))
					return (EnumHelper.CodeEnum) constant;
			}
		return null;
	}
}
