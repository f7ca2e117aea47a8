/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with a local record,
 * and filters out messages that this device stamped itself. Subscribing or unsubscribing first
 * updates a JSON list of topic names stored under "subscribedTopics" in the private "firebase"
 * preferences, then makes the matching FirebaseMessaging call. subscribeToTopics builds four topic
 * names from the build key, trader name and device kind. An outgoing message is stamped with a
 * random UUID under "messageid_dev", and that UUID is added to the "ignoredMessages" string set.
 * ignoreNotificationMessage later looks up an incoming message's id in that set.
 */
package de.brilevia.app.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import de.brilevia.app.AppContext;
import de.brilevia.app.BuildType;
import de.brilevia.tools.Json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Firebase
{
	public static void unSubscribeToTopic(final Context context, String topic)
	{
		// The local record is updated before the messaging call, so a failure to update the record
		// does not stop the unsubscribe.
		tryRemoveFromSubscribedTopics(context, topic);
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
	}

	public static void subscribeToTopic(final Context context, String topic)
	{
		tryAddToSubscribedTopics(context, topic);
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}

	public static boolean subscribeToTopics(AppContext appContext)
	{
		// Returns false without touching any subscription when the client config has no push
		// support; otherwise returns true once all four subscriptions have been requested.
		if (!appContext.getConfig().getClientConfig().hasPushNotificationSupport())
			return false;

		final String buildKey = getBuildKey();
		final String traderName = appContext.getConfig().getClientConfig().getPushNotificationTraderName();
		final String deviceKey = appContext.getConfig().isTablet() ? "hd" : "phone";

		// Example with build key "dev", trader "shop" on a phone: /topics/dev.shop,
		// /topics/dev.shop.android, /topics/dev.shop.phone and /topics/dev.shop.phone.android.
		final String[] subscribeTo =
				new String[] {
					String.format("/topics/%s.%s", buildKey, traderName),
					String.format("/topics/%s.%s.%s", buildKey, traderName, "android"),
					String.format("/topics/%s.%s.%s", buildKey, traderName, deviceKey),
					String.format("/topics/%s.%s.%s.%s", buildKey, traderName, deviceKey, "android")
		};
		final Context context = appContext.getContext();
		for (String topic : subscribeTo)
			subscribeToTopic(context, topic);
		return true;
	}

	public static String getBuildKey()
	{
		final BuildType buildType = BuildType.getCurrent();

		// Stays null when none of the three flags is set, and String.format then writes "null"
		// into the topic names.
		String build = null;
		// The flags are checked in the order dev, test, prod, so the first flag that is set
		// decides the key.
		if (buildType.isDev)
			build = "dev";
		else if (buildType.isTest)
			build = "test";
		else if (buildType.isProd)
			build = "release";
		return build;
	}

	static void tryAddToSubscribedTopics(Context context, String topic)
	{
		try
		{
			List<String> subscribedTopics = getSubscribedTopics(context);
			// A missing list becomes an empty one, and a topic is added only if it is absent, so
			// each topic is recorded at most once.
			if (subscribedTopics == null)
				subscribedTopics = new ArrayList<>();

			if (!subscribedTopics.contains(topic))
				subscribedTopics.add(topic);

			setSubscribedTopics(context, subscribedTopics);
		}
		catch (Exception e)
		{
			// Exceptions are printed and swallowed, so the caller still goes on to subscribe with
			// Firebase.
			e.printStackTrace();
		}
	}

	static void tryRemoveFromSubscribedTopics(Context context, String topic)
	{
		try
		{
			List<String> subscribedTopics = getSubscribedTopics(context);
			// With no stored list there is nothing to remove, and the list is written back only
			// when remove actually found the topic.
			if (subscribedTopics == null)
				return;

			if (subscribedTopics.remove(topic))
				setSubscribedTopics(context, subscribedTopics);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static List<String> getSubscribedTopics(Context context)
	{
		SharedPreferences sh = getSharedPreferences(context);
		// When the key is absent, the default "[]" parses as an empty list.
		String json = sh.getString("subscribedTopics", "[]");
		return Json.getList(json, String.class);
	}

	static void setSubscribedTopics(Context context, List<String> topics)
	{
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		getSharedPreferences(context).edit().putString("subscribedTopics", Json.toJson(topics)).apply();
	}

	public static void stampIgnoreSelfMessage(final Context context, Map<String, String> data)
	{
		// The caller's map is changed in place. Because the same id is recorded locally, the
		// message is skipped when it comes back to this device through a subscribed topic.
		String uuid = UUID.randomUUID().toString();
		data.put("messageid_dev", uuid);
		addToIgnoredMessages(getSharedPreferences(context), uuid);
	}

	public static boolean ignoreNotificationMessage(Context context, RemoteMessage remoteMessage)
	{
		// A message with no data map or no "messageid_dev" entry is never ignored.
		String devMessageId = remoteMessage.getData() != null ? remoteMessage.getData().get("messageid_dev") : null;
		if (devMessageId != null)
		{
			Set<String> ignored = getIgnoredMessages(getSharedPreferences(context));
			if (ignored != null && ignored.contains(devMessageId))
				return true;
		}
		return false;
	}

	static void addToIgnoredMessages(final SharedPreferences sharedPreferences, String uuid)
	{
		Set<String> ignored = getIgnoredMessages(sharedPreferences);
		// the set returned by the preferences must not be modified, so work on a copy
		if (ignored == null)
			ignored = new HashSet<>(1);
		else
			ignored = new HashSet<>(ignored);
		// Within this class entries are only ever added to the set and never removed.
		ignored.add(uuid);
		setIgnoredMessages(sharedPreferences, ignored);
	}

	static void setIgnoredMessages(SharedPreferences sharedPreferences, Set<String> messages)
	{
		sharedPreferences.edit().putStringSet("ignoredMessages", messages).apply();
	}

	static Set<String> getIgnoredMessages(final SharedPreferences sharedPreferences)
	{
		// Returns null when nothing has been stored yet; both callers handle that case.
		return sharedPreferences.getStringSet("ignoredMessages", null);
	}

	static SharedPreferences getSharedPreferences(final Context context)
	{
		// A single preferences file holds both the topic list and the ignored-message set.
		return context.getSharedPreferences("firebase", Context.MODE_PRIVATE);
	}
}
