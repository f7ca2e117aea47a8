package de.brilevia.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.object.EnumHelper;

/**
 * Gson adapter for the ERP availability: the status travels as its code; a missing or unknown
 * status is read as unbekannt.
 */
public class JsonAvailabilityConverter extends JsonCodeEnumConverter
{
	@Override
	public EnumHelper.CodeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		EnumHelper.CodeEnum result = super.deserialize(json, EErpAvailabilityStatus.class, context);

		return result != null ? result : EErpAvailabilityStatus.unbekannt;
	}
}
