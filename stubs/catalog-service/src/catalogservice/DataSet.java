package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The catalog stand-in's data: every *.json file of the data folder, by its name without the ending. */
final class DataSet
{
	final Map<String, JsonElement> files = new HashMap<>();

	static DataSet load(String folder) throws IOException
	{
		DataSet set = new DataSet();
		File[] jsons = new File(folder).listFiles((dir, name) -> name.endsWith(".json"));
		if (jsons == null)
			throw new IOException("No data folder " + new File(folder).getAbsolutePath());
		for (File f : jsons)
			set.files.put(f.getName().replace(".json", ""), JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		return set;
	}

	JsonArray list(String file, String key)
	{
		JsonElement e = files.get(file).getAsJsonObject().get(key);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	JsonObject object(String file, String key)
	{
		return files.get(file).getAsJsonObject().getAsJsonObject(key);
	}

	/** The items of a list whose field has the given value (compared as text). */
	static List<JsonObject> where(JsonArray items, String field, Object value)
	{
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : items)
		{
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value)))
				found.add(e.getAsJsonObject());
		}
		return found;
	}
}
