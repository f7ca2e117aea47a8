/*
 * Robolectric tests of an article's details page, reached by drilling from a vehicle type into the
 * brake group and tapping one article. Each test saves credentials (or other ones), walks the
 * catalog's pager pages with the base class's tap helpers, and then checks the texts shown, the
 * dialog fragment opened, the intent started next or the service calls received. detailsOf is the
 * shared path; the details stay the current page of the same catalog activity, so later lookups go
 * through page(catalog) again. Each step that starts a screen is read with nextStartedActivity
 * and, where the test goes on there, brought up with open.
 */
package de.brilevia.parts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import de.brilevia.modules.articleDetail.ui.ArticleReferenceScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.GalleryActivity;
import de.brilevia.ui.ImageFullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The details of an article and where they lead. */
public class ArticleDetailTest extends PartsCatalogBase
{
	/** Opens the brake articles of the VW GOLF V 1.9 TDI and taps the one with the text. */
	Activity detailsOf(String article) throws Exception
	{
		// golfProductGroups ends on the type's product groups; each tap below acts on whatever
		// page the pager shows at that moment, so the taps must run in navigation order.
		Activity catalog = golfProductGroups();
		tapOnPage(catalog, "Bremsanlage");
		// The article list page has to show before the article's name is looked up, or the tap
		// could search the rows of the group page still shown.
		waitForList(catalog, R.id.gridView);
		tapOnPage(catalog, article);
		// The details count as shown only when the actions container has more than one child, so
		// later clickText calls on it find their entries rather than an empty container.
		waitUntil("the details show", () -> page(catalog).findViewById(R.id.actions) != null
				&& ((android.view.ViewGroup) page(catalog).findViewById(R.id.actions)).getChildCount() > 1);
		return catalog;
	}

	@Test
	public void anArticleShowsItsDetailsAndPictures() throws Exception
	{
		asWorkshop();
		// detailsOf returns the catalog activity itself, whose current page is now the details.
		Activity catalog = detailsOf("BS 2201 belüftet, Vorderachse");

		// shown turns no-break and narrow no-break spaces into plain ones, so "39,53 €" matches
		// whatever spacing the price formatter uses.
		List<String> shown = shown(page(catalog));
		// containsAll checks presence only, not order or count; the found list is the failure
		// message, so a miss prints every text on the page. The disc type value "belüftet "
		// includes its trailing space.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("BR-1001", "BS 2201 belüftet, Vorderachse", "BREMSTEC", "39,53 €",
				"Durchmesser", "288 mm", "Bremsscheibenart", "belüftet ", "Paarweise wechseln", "Motorcode BKC, ab Baujahr 2003", "Datenblatt BS 2201")));
		// The action labels come from string resources, so the check holds for whatever language
		// the resources resolve to.
		assertTrue(shown(page(catalog).findViewById(R.id.actions)).containsAll(Arrays.asList(app.getString(R.string.textAccessoryList),
				app.getString(R.string.textRueckwertigeFahr), app.getString(R.string.textReferenznummern), app.getString(R.string.textRepairTimes))));

		// the picture opens the gallery of both pictures; a picture there opens full screen
		page(catalog).findViewById(R.id.image).performClick();
		// The image click starts the gallery by intent; the intent's target and extras are checked
		// before the gallery is opened from it.
		Intent gallery = nextStartedActivity("the gallery opens");
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		String[] urls = gallery.getStringArrayExtra(GalleryActivity.URLS_KEY);
		assertEquals(2, urls.length);
		// The two URLs are checked by suffix only, so the host part does not matter; their order
		// matters, as index 0 must be the first picture.
		assertTrue(urls[0], urls[0].endsWith("/img/art/1001-1.png") && urls[1].endsWith("/img/art/1001-2.png"));
		Activity pictures = open(gallery);
		// The zoom view is waited for rather than assumed, as it may be added after the gallery is
		// created.
		waitUntil("the picture shows", () -> pictures.findViewById(R.id.zoomImageView) != null);
		pictures.findViewById(R.id.zoomImageView).performClick();
		Intent fullScreen = nextStartedActivity("the picture opens full screen");
		assertEquals(ImageFullscreen.class.getName(), fullScreen.getComponent().getClassName());
		// The full-screen intent must carry the gallery's first URL under the plain key
		// "IMAGE_URL_KEY".
		assertEquals(urls[0], fullScreen.getStringExtra("IMAGE_URL_KEY"));
	}

	@Test
	public void theActionsLeadToReferencesAccessoriesVehiclesAndTheDataSheet() throws Exception
	{
		asWorkshop();
		Activity catalog = detailsOf("BS 2201 belüftet, Vorderachse");
		// One actions view serves every click below, since the dialogs and started screens leave
		// the catalog's page in place.
		View actions = page(catalog).findViewById(R.id.actions);

		// reference numbers: a dialog of the OE numbers; one of them searches the articles with it
		clickText(actions, app.getString(R.string.textReferenznummern));
		// The dialog is found by its class name, which serves as the fragment tag; a null here
		// fails at the next line when its window is read.
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) catalog).getSupportFragmentManager().findFragmentByTag(ArticleReferenceScreen.ArticleReferenceFragmentDialog.class.getName());
		assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).containsAll(Arrays.asList("1K0 615 301 AA", "8E0 615 301 Q")));
		// tap takes a Callable, so the dialog's decor view is looked up anew on each try of the
		// wait.
		tap(() -> dialog.getDialog().getWindow().getDecorView(), "8E0 615 301 Q");
		Activity search = open(nextStartedActivity("the reference search opens"));
		// One row holding the disc shows that a search by this OE number returns exactly the
		// article it came from.
		waitUntil("the search finds the article", () -> rows(search, R.id.gridView).size() == 1 && rows(search, R.id.gridView).get(0).contains("BS 2201 belüftet, Vorderachse"));

		// the EAN numbers: a dialog of the same kind, whose first row is a hidden group header
		clickText(actions, app.getString(R.string.textEAN));
		// Looked up under the same tag as the reference dialog, so this finds whichever dialog of
		// that class the fragment manager now holds under it.
		DialogFragment eans = (DialogFragment) ((FragmentActivity) catalog).getSupportFragmentManager().findFragmentByTag(ArticleReferenceScreen.ArticleReferenceFragmentDialog.class.getName());
		// Only one value is checked, with contains, so other rows in the dialog don't affect the
		// result.
		assertTrue(texts(eans.getDialog().getWindow().getDecorView()).contains("4047024010011"));

		// the accessories: their own list
		clickText(actions, app.getString(R.string.textAccessoryList));
		Activity accessories = open(nextStartedActivity("the accessories open"));
		waitUntil("the accessory shows", () -> rows(accessories, R.id.gridView).size() == 1 && rows(accessories, R.id.gridView).get(0).contains("BB 4410 Vorderachse, mit Warnkontakt"));

		// the vehicles it fits, by manufacturer
		clickText(actions, app.getString(R.string.textRueckwertigeFahr));
		Activity vehicles = open(nextStartedActivity("the vehicles open"));
		// page returns null until the pager has an adapter with at least one page, so the null
		// check must come before texts.
		waitUntil("the manufacturers show", () -> page(vehicles) != null && texts(page(vehicles)).containsAll(Arrays.asList("AUDI", "VW")));

		// the data sheet is downloaded and handed to a viewer
		clickText(page(catalog).findViewById(R.id.pdfs), "Datenblatt BS 2201");
		Intent viewer = nextStartedActivity("the data sheet opens");
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The viewer intent is only checked by action and MIME type, not opened.
		assertEquals("application/pdf", viewer.getType());
	}

	@Test
	public void aReplacedNumberSearchesTheArticlesThatReplaceIt() throws Exception
	{
		asWorkshop();
		Activity catalog = detailsOf("BB 4410 Vorderachse, mit Warnkontakt");
		// The replacement parts action opens the same reference dialog class, listing the numbers
		// this pad replaces.
		clickText(page(catalog).findViewById(R.id.actions), app.getString(R.string.textReplacementParts));
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) catalog).getSupportFragmentManager().findFragmentByTag(ArticleReferenceScreen.ArticleReferenceFragmentDialog.class.getName());
		tap(() -> dialog.getDialog().getWindow().getDecorView(), "BB 4400");
		Activity search = open(nextStartedActivity("the replacement search opens"));
		// Searching by the replaced number "BB 4400" must list exactly one article, the pad that
		// replaces it.
		waitUntil("the search finds the article", () -> rows(search, R.id.gridView).size() == 1 && rows(search, R.id.gridView).get(0).contains("BB 4410 Vorderachse, mit Warnkontakt"));
	}

	@Test
	public void partListsAndParentArticlesLeadToEachOther() throws Exception
	{
		asWorkshop();
		Activity catalog = detailsOf("BSK 1 Bremsscheiben und Beläge, Vorderachse");
		clickText(page(catalog).findViewById(R.id.actions), app.getString(R.string.textStueckliste));
		Activity parts = open(nextStartedActivity("the part list opens"));
		// The count of two is taken from the adapter, not from the laid-out rows, so it holds even
		// when fewer rows fit on screen.
		waitUntil("the parts show", () -> page(parts) != null && waitForList(parts, R.id.gridView).getCount() == 2);
		List<String> first = rows(parts, R.id.gridView).get(0);
		assertTrue(first.toString(), first.contains("BS 2201 belüftet, Vorderachse"));

		// the brake pad is an accessory of the disc: its details lead back to the disc
		tapOnPage(parts, "BB 4410 Vorderachse, mit Warnkontakt");
		// The wait is for the parent-article entry itself, since the actions container can exist
		// before that entry is added.
		waitUntil("the pad's details show", () -> page(parts).findViewById(R.id.actions) != null
				&& texts(page(parts).findViewById(R.id.actions)).contains(app.getString(R.string.textParentArticleList)));
		clickText(page(parts).findViewById(R.id.actions), app.getString(R.string.textParentArticleList));
		Activity parents = open(nextStartedActivity("the parent articles open"));
		waitUntil("the disc shows", () -> texts(page(parents)).contains("BS 2201"));

		// the disc leads to its accessories, the pad among them
		tapOnPage(parents, "BS 2201");
		// The parent list's disc leads to an accessory list of one row, the pad the test started
		// from, closing the loop.
		waitUntil("the disc's accessories show", () -> rows(parents, R.id.gridView).size() == 1 && rows(parents, R.id.gridView).get(0).contains("BB 4410 Vorderachse, mit Warnkontakt"));
	}

	@Test
	public void aUserWithoutThePartsCatalogModuleIsAskedToLogInInsteadOfSeeingDetails() throws Exception
	{
		// this user's parts catalog module has run out; the universal parts are still his
		saveCredentials(100, "5000", "katalog", "geheim");
		Activity catalog = openCatalog(R.string.textUniversal);
		tapOnPage(catalog, "Pflegemittel");
		waitUntil("the article shows", () -> rows(catalog, R.id.gridView).size() == 1);
		// The number of pager pages is read before the tap, so the test can show afterwards that
		// no details page was added.
		int pages = ((android.support.v4.view.ViewPager) catalog.findViewById(R.id.pager)).getAdapter().getCount();

		tapOnPage(catalog, "SR 5L Konzentrat, 5 l");

		// The toast asking to log in is the visible reaction to the tap.
		assertEquals(app.getString(R.string.textAskLogin), ShadowToast.getTextOfLatestToast());
		assertEquals(pages, ((android.support.v4.view.ViewPager) catalog.findViewById(R.id.pager)).getAdapter().getCount());
		// received matches call names by suffix, so an empty list means no details request of any
		// kind reached the service.
		assertTrue(received("Parts.GetArtDetails.Method.GetArtDetails_V1").isEmpty());
	}
}
