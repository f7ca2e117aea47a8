/*
 * Checks push messages from both the sending and the receiving side. The push form sends a message
 * to the topic of the checked device group, recorded in Resources.pushes, and a received message
 * shows as a NotificationViewer dialog over the current screen. Receiving is played by deliver,
 * which resolves the service the app declares for the messaging event and runs it with the message
 * intent through Robolectric. Further tests cover a failed send, with the service stopped, and a
 * user who has neither the admin nor the push entry.
 */
package de.brilevia.crm;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import catalogservice.Resources;
import de.brilevia.app.firebase.Firebase;
import de.brilevia.app.firebase.MessagingService;
import de.brilevia.modules.admin.ui.PushNotificationScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.NotificationViewer;

import static de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin;
import static de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.PushNotifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push messages, sent from the admin screen to the devices' topics, received and shown over the current screen. */
public class PushTest extends CrmTestBase
{
	@Test
	public void aPushMessageGoesToTheCheckedDevicesButNotBackToItsSender() throws Exception
	{
		Activity first = startAs("2000", "werkstatt");
		Activity push = drawer(first, PushNotifications);
		assertEquals(PushNotificationScreen.Activity.class, push.getClass());
		// With no target, title or message filled in, the send button is off.
		assertFalse(push.findViewById(R.id.sendButton).isEnabled());

		// the Android phones (the third of iOS phone, iOS tablet, Android phone, Android tablet)
		((ViewGroup) push.findViewById(R.id.targets)).getChildAt(2).findViewById(R.id.checkBox).performClick();
		((EditText) push.findViewById(R.id.title)).setText("Aktion");
		// A target and a title are not enough; the missing message text still keeps the button off
		// here.
		assertFalse(push.findViewById(R.id.sendButton).isEnabled());
		((EditText) push.findViewById(R.id.message)).setText("Bremsscheiben 20 % günstiger");
		push.findViewById(R.id.sendButton).performClick();

		waitUntil("the message is sent", () -> push.findViewById(R.id.message_text) != null);
		assertTrue(texts(push.getWindow().getDecorView()).contains(app.getString(R.string.textMessageSentSuccessfully)));
		// One checked device group yields one push, stored as a JSON string.
		assertEquals(1, Resources.pushes.size());
		JsonObject sent = JsonParser.parseString(Resources.pushes.get(0)).getAsJsonObject();
		// to a topic this phone subscribed to at the start
		assertEquals("/topics/release.teilekatalog.phone.android", sent.get("to").getAsString());
		// The topic is one that the app subscribed this device to during the start, which is why
		// the message would come back to its sender.
		assertTrue(Firebase.getSubscribedTopics(app).contains(sent.get("to").getAsString()));
		JsonObject data = sent.getAsJsonObject("data");
		assertEquals(Arrays.asList("Aktion", "Bremsscheiben 20 % günstiger"), Arrays.asList(data.get("title").getAsString(), data.get("message").getAsString()));

		// confirming the message empties the form
		push.findViewById(R.id.ok).performClick();
		// Confirming clears the title and turns the send button off again.
		assertEquals("", ((EditText) push.findViewById(R.id.title)).getText().toString());
		assertFalse(push.findViewById(R.id.sendButton).isEnabled());

		// the sender's own device does not show the message when it comes back
		Intent own = new Intent(MessagingService.ACTION_MESSAGING_EVENT);
		// Rebuilds the received message from the sent data's fields as string extras, the way the
		// device would get it back from its topic.
		for (Map.Entry<String, JsonElement> e : data.entrySet())
			own.putExtra(e.getKey(), e.getValue().getAsString());
		deliver(own);
		// find returns null when no NotificationViewer dialog fragment was added, so the sender's
		// own message was not shown.
		assertNull(find(push, NotificationViewer.Dialog.class));
	}

	@Test
	public void aReceivedMessageShowsOverTheCurrentScreen() throws Exception
	{
		Activity first = startAs("2000", "werkstatt");

		// A message from the general topic, with its title and text as extras, reaches the service
		// the way a platform delivery would.
		deliver(new Intent(MessagingService.ACTION_MESSAGING_EVENT).putExtra("title", "Betriebsferien").putExtra("message", "Vom 1. bis 3. August geschlossen.")
				.putExtra("from", "/topics/release.teilekatalog"));

		// The dialog is a fragment on the current activity; waitForDialog waits until its dialog
		// is showing.
		NotificationViewer.Dialog dialog = waitForDialog(first, NotificationViewer.Dialog.class);
		assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Betriebsferien", "Vom 1. bis 3. August geschlossen.")));
	}

	@Test
	public void aFailedSendSaysSoAndKeepsTheMessage() throws Exception
	{
		Activity push = drawer(startAs("2000", "werkstatt"), PushNotifications);
		push.findViewById(R.id.selectAll).performClick();
		((EditText) push.findViewById(R.id.title)).setText("Aktion");
		((EditText) push.findViewById(R.id.message)).setText("Heute geöffnet");
		// The service is stopped before the tap, so the send fails.
		service.stop();
		push.findViewById(R.id.sendButton).performClick();

		waitUntil("the failure shows", () -> texts(push.getWindow().getDecorView()).contains(app.getString(R.string.textPushNotificationError)));
		// The message text is kept for another try.
		assertEquals("Heute geöffnet", ((EditText) push.findViewById(R.id.message)).getText().toString());
		service = null;
	}

	@Test
	public void aUserWithoutTheRightsHasNeitherCustomersNorPushMessages() throws Exception
	{
		// start() without a saved login gives a user with neither right.
		Activity home = start();

		assertEquals(-1, drawerPosition(home, Admin));
		assertEquals(-1, drawerPosition(home, PushNotifications));
		// The sales tile is the home row whose only text is textSpecialAdmin, the same match that
		// salesTile uses.
		assertFalse(rows((ListView) home.findViewById(R.id.phoneSales)).contains(
				Collections.singletonList(app.getString(R.string.textSpecialAdmin))));
	}

	/** Delivers a message as the platform does: by starting the service the app registers for the messaging event. */
	@SuppressWarnings("unchecked")
	void deliver(Intent message) throws Exception
	{
		// Looks up the app's own service for the event's action; resolveService returns null if
		// the app declares none, and the assertion then reports it.
		ResolveInfo receiver = app.getPackageManager().resolveService(new Intent(message.getAction()).setPackage(app.getPackageName()), 0);
		assertNotNull("the app registers a service for the messaging event", receiver);
		message.setClassName(app, receiver.serviceInfo.name);
		// Builds that service class with the message as its intent, creates it and calls
		// onStartCommand with flags 0 and start id 1; casting the loaded class is what needs the
		// unchecked suppression.
		Robolectric.buildService((Class<? extends Service>) Class.forName(receiver.serviceInfo.name), message).create().startCommand(0, 1);
		waitUntil("the message is handled", () -> true);
	}
}
