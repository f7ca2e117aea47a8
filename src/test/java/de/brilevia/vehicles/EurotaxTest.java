package de.brilevia.vehicles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxPicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Eurotax graphical part search (tablet): variant -> main picture -> sub picture -> OE numbers -> articles. */
@Config(qualifiers = VehicleActionsTest.TABLET)
public class EurotaxTest extends VehicleTestBase
{
	/**
	 * Taps the picture where the part drawn at (x, y) of the 400 x 300 picture is shown, until the app reacts (the parts'
	 * outlines come after the picture; a tap before does nothing).
	 */
	static void tapPicture(EurotaxPicture picture, float x, float y, Callable<Boolean> reacted) throws Exception
	{
		waitUntil("the tap on the picture is answered", () -> {
			if (picture.getDrawable() == null)
				return false;
			// the display draws the picture, and the picture its outlines, before the user sees it; here nothing draws by itself
			picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
			float[] point = { x * picture.getDrawable().getIntrinsicWidth() / 400f, y * picture.getDrawable().getIntrinsicHeight() / 300f };
			picture.getImageMatrix().mapPoints(point);
			long now = SystemClock.uptimeMillis();
			picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
			picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
			ShadowLooper.idleMainLooper();
			return reacted.call();
		});
	}

	@Test
	public void aPartIsFoundThroughThePicturesAndItsOeNumber() throws Exception
	{
		Activity catalog = VehicleActionsTest.golfTypes(catalogOfWorkshop(app.getString(R.string.textPkw)));
		tap(VehicleActionsTest.actions(grid(catalog), "1.6 TDI"), app.getString(R.string.textEurotaxTitle));

		// the type has two variants, told apart by their doors
		waitUntil("the variant choice shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Türen") != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		Spinner doors = ((View) find(dialog.getWindow().getDecorView(), "Türen").getParent()).findViewById(R.id.value);
		assertEquals("5", doors.getAdapter().getItem(2));
		doors.setSelection(2);
		waitUntil("the variant is chosen", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the main picture: its engine area opens the engine's sub picture
		Intent mainIntent = nextStartedActivity("Eurotax opens");
		assertEquals(4711002L, mainIntent.getSerializableExtra("CAR_ID"));
		Activity main = open(mainIntent);
		tapPicture(main.findViewById(R.id.picture), 300, 85, () -> shadowOf(app).peekNextStartedActivity() != null);
		Activity sub = open(nextStartedActivity("the sub picture opens"));
		waitUntil("the sub pictures are asked for", () -> !received("Eurotax.GetGraphicsSub.Method.GetGraphicsSub_V1").isEmpty());
		assertEquals("MO", last("Eurotax.GetGraphicsSub.Method.GetGraphicsSub_V1").string("GraphicLink"));

		// the oil filter there shows its OE number, which is searched for
		waitUntil("the sub picture shows", () -> sub.findViewById(R.id.picture) != null);
		tapPicture(sub.findViewById(R.id.picture), 100, 100, () -> menu(sub) != null && menu(sub).getCount() > 0);
		assertTrue(texts(sub.getWindow().getDecorView()).contains("Ölfilter"));
		// the number it replaced is listed by its icon; back returns to the number
		GridView numbers = menu(sub);
		View row = numbers.getAdapter().getView(position(numbers, "03L 115 562"), null, numbers);
		assertEquals(View.VISIBLE, row.findViewById(R.id.previous).getVisibility());
		row.findViewById(R.id.previous).performClick();
		waitUntil("the replaced numbers show", () -> !menu(sub).isLayoutRequested() && titles(menu(sub)).equals(Arrays.asList("03L 115 561")));
		assertTrue(texts(sub.getWindow().getDecorView()).contains(app.getString(R.string.textReplacedBy) + " 03L 115 562"));
		View back = ((View) menu(sub).getParent()).getRootView().findViewById(R.id.back_button);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		waitUntil("the number shows again", () -> !menu(sub).isLayoutRequested() && titles(menu(sub)).contains("03L 115 562"));
		tap(menu(sub), "03L 115 562");
		Activity articles = open(nextStartedActivity("the articles of the OE number open"));
		waitUntil("the article shows", () -> SearchTest.shows(articles, "OF 110"));
		assertEquals("03L 115 562", last("Parts.Search.ReadArtList.ReadArtList_V2").string("QueryString"));
	}

	@Test
	public void thePartSearchOfTheOptionsOpensThePartsSubPicture() throws Exception
	{
		Activity catalog = VehicleActionsTest.golfTypes(catalogOfWorkshop(app.getString(R.string.textPkw)));
		tap(VehicleActionsTest.actions(grid(catalog), "1.6 TDI"), app.getString(R.string.textEurotaxTitle));
		waitUntil("the variant choice shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Türen") != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) ((View) find(dialog.getWindow().getDecorView(), "Türen").getParent()).findViewById(R.id.value)).setSelection(1);
		waitUntil("the variant is chosen", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity main = open(nextStartedActivity("Eurotax opens"));

		// the options open from the action bar
		waitUntil("the action bar shows the options", () -> find(main.getWindow().getDecorView(), "Optionen") != null);
		click(main.getWindow().getDecorView(), "Optionen");
		AutoCompleteTextView search = main.findViewById(R.id.eurotaxSearchView);
		waitUntil("the parts are known", () -> search.getAdapter() != null);
		search.requestFocus();
		search.setText("Brems");
		waitUntil("the parts are filtered", () -> search.getAdapter().getCount() == 2);
		// the list drops down (here the window has no focus, so the field does not drop it down itself)
		search.showDropDown();
		AdapterView<?> list = popupMenu();
		assertEquals(Arrays.asList("Bremsbeläge vorn", "Bremsscheibe vorn"), titles(list));
		tap(list, "Bremsbeläge vorn");
		// the front axle's sub picture opens with the pads chosen
		Intent subIntent = nextStartedActivity("the sub picture opens");
		assertEquals("VA", subIntent.getStringExtra("GRAPHIC_LINK"));
		Activity sub = open(subIntent);
		waitUntil("the part's OE numbers show", () -> menu(sub) != null && menu(sub).getCount() > 0);
		assertEquals(Arrays.asList("1K0 698 151 A"), titles(menu(sub)));
		assertTrue(texts(sub.getWindow().getDecorView()).contains("Bremsbeläge vorn"));
	}

	/** The grid of the OE menu the sub picture shows in a popover. */
	static GridView menu(Activity sub)
	{
		Fragment menu = ((FragmentActivity) sub).getSupportFragmentManager().findFragmentByTag("EUROTAX_SUB_PICTURE_MENU");
		return menu == null || menu.getView() == null ? null : (GridView) menu.getView().findViewById(R.id.gridView);
	}
}
