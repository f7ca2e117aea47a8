package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Cloud Messaging message type. No push server delivers messages here,
 * so a message is built from its data map (Builder) or from the extras of a messaging intent
 * (Bundle), as the messaging client does.
 */
public class RemoteMessage
{
	final Map<String, String> data;

	public RemoteMessage(Bundle bundle)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				Object value = bundle.get(key);
				// Keys of the transport ("from", "google.*", "gcm.*", "collapse_key") are not data.
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("collapse_key"))
					map.put(key, (String) value);
			}
		}
		this.data = Collections.unmodifiableMap(map);
	}

	RemoteMessage(Map<String, String> data)
	{
		this.data = Collections.unmodifiableMap(new LinkedHashMap<String, String>(data));
	}

	public Map<String, String> getData()
	{
		return data;
	}

	public static class Builder
	{
		final Map<String, String> data = new LinkedHashMap<String, String>();

		public Builder(String to)
		{
			if (to == null || to.length() == 0)
				throw new IllegalArgumentException("Invalid to: " + to);
		}

		public Builder addData(String key, String value)
		{
			data.put(key, value);
			return this;
		}

		public Builder setData(Map<String, String> data)
		{
			this.data.clear();
			this.data.putAll(data);
			return this;
		}

		public RemoteMessage build()
		{
			return new RemoteMessage(data);
		}
	}
}
