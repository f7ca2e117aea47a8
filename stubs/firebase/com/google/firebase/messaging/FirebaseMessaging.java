package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Firebase Cloud Messaging client. The real client needs the push server and
 * library packages that cannot be had here, so topic subscriptions are only kept in memory for
 * the life of the process; messages reach the app through FirebaseMessagingService.
 */
public class FirebaseMessaging
{
	static final String TOPIC_PREFIX = "/topics/";

	private static FirebaseMessaging instance;

	final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static synchronized FirebaseMessaging getInstance()
	{
		if (instance == null)
			instance = new FirebaseMessaging();
		return instance;
	}

	public void subscribeToTopic(String topic)
	{
		topics.add(normalize(topic));
	}

	public void unsubscribeFromTopic(String topic)
	{
		topics.remove(normalize(topic));
	}

	// Topic names are kept without the "/topics/" prefix, as the messaging client does.
	static String normalize(String topic)
	{
		if (topic == null || topic.length() == 0)
			throw new IllegalArgumentException("Topic name must not be empty");
		if (topic.startsWith(TOPIC_PREFIX))
			topic = topic.substring(TOPIC_PREFIX.length());
		return topic;
	}
}
