package de.brilevia.workshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DAT graphical search (tablet): sections -> picture with tappable groups -> items -> article list. */
@Config(qualifiers = WorkshopTestBase.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatTest extends WorkshopTestBase
{
	static final String SECARTS = "WebServiceMethodsDvse.DAT.GenArtKritBitsFromSecarts.Method.GenArtKritBitsFromSecarts_V1";

	/** Draws the picture as the screen does, then taps it at a point given in pixels of the 400 x 240 section picture. */
	static void tapPicture(ImageView picture, float x, float y)
	{
		picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
		Drawable d = picture.getDrawable();
		// The point is scaled from the 400 x 240 picture to the drawable's own size, then mapped
		// through the view's image matrix into view coordinates; for example, (100, 100) on an 800
		// x 480 drawable becomes (200, 200.0) before the matrix applies the view's scaling and
		// offset.
		float[] p = { x / 400 * d.getIntrinsicWidth(), y / 240 * d.getIntrinsicHeight() };
		picture.getImageMatrix().mapPoints(p);
		long now = SystemClock.uptimeMillis();
		// A down and an up event at the same point, 50 ms apart, make a tap; idling the main
		// looper afterwards runs the handling the tap posts.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		ShadowLooper.idleMainLooper();
	}

	/** Opens the type's graphical search as the type menu does; its first section is chosen by itself. */
	Activity graphicalSearch() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, TYPE, R.string.textGraphicalSearch);
		// The graphical search runs in its own activity, started from the catalog.
		Activity dat = open(nextStartedActivity("the graphical search opens"));
		// The Motorfilter row shows once the section list has loaded; the second test later picks
		// it as another section.
		waitForRow(dat, "Motorfilter");
		return dat;
	}

	/** The section picture, once it shows a picture. */
	static ImageView picture(Activity dat) throws Exception
	{
		ImageView picture = dat.findViewById(R.id.imageView);
		// A drawable with no intrinsic width would scale every tap in tapPicture to the picture's
		// corner, so the wait also requires a size.
		waitUntil("the section's picture shows", () -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0);
		return picture;
	}

	@Test
	public void aTappedGroupListsItsItemsWhoseCheckedOnesOpenTheirArticles() throws Exception
	{
		Activity dat = graphicalSearch();

		// the brake disc and its pads form one group: a parts list to check and search
		tapPicture(picture(dat), 100, 100);
		waitForRow(dat, "Bremsbelagsatz");
		assertTrue(texts(dat.getWindow().getDecorView()).contains(app.getString(R.string.textStueckliste)));
		View search = dat.findViewById(R.id.search);
		assertFalse(search.isEnabled());
		// Tapping a row checks its item; tap reports false if the row has no view that listens to
		// taps.
		assertTrue(tap(row(dat, "Bremsscheibe")));
		assertTrue(tap(row(dat, "Bremsbelagsatz")));
		assertTrue(search.performClick());

		Activity articles = open(nextStartedActivity("the checked items' articles open"));
		waitForRow(articles, "BR-1001");
		waitForRow(articles, "BR-1004");
		CatalogService.Call call = requests(SECARTS).get(0);
		// The ids are compared as sets, so the order in the comma-separated list does not matter.
		assertEquals(new HashSet<>(Arrays.asList("7001", "7002")), new HashSet<>(Arrays.asList(call.string("secartIds").split(","))));
	}

	@Test
	public void anotherSectionsPictureAndAGroupOfOneItemOpenItsArticlesAtOnce() throws Exception
	{
		Activity dat = graphicalSearch();
		picture(dat);

		clickRow(dat, "Motorfilter");
		// In the Motorfilter picture, (280, 100) lies on a group with one item, so no parts-list
		// heading shows, and tapping its row opens the articles with no search step.
		tapPicture(picture(dat), 280, 100);
		waitForRow(dat, "Luftfilter");
		assertFalse(texts(dat.getWindow().getDecorView()).contains(app.getString(R.string.textStueckliste)));
		assertNull(find(dat.getWindow().getDecorView(), "Bremsscheibe"));
		clickRow(dat, "Luftfilter");

		Activity articles = open(nextStartedActivity("the air filter's articles open"));
		waitForRow(articles, "FI-1102");
		assertEquals("7102", requests(SECARTS).get(0).string("secartIds"));
	}
}
