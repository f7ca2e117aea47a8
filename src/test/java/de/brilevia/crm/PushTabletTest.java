package de.brilevia.crm;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import de.brilevia.modules.admin.ui.PushNotificationScreen;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a tablet, the push form opens from the action bar menu, which leaves the entry out on the form itself. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PushTabletTest extends CrmTestBase
{
	@Test
	public void thePushFormOpensFromTheMenu() throws Exception
	{
		Activity home = startAs("2000", "werkstatt");
		assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.action_push_notification).isVisible());

		shadowOf(home).clickMenuItem(R.id.action_push_notification);
		Activity push = open(nextStartedActivity("the menu entry opens the push form"));

		assertEquals(PushNotificationScreen.Activity.class, push.getClass());
		assertFalse(shadowOf(push).getOptionsMenu().findItem(R.id.action_push_notification).isVisible());
	}
}
