/*
 * Checks the trader's offers through the UI: their prices, putting an offer's article into the
 * basket, a linked offer without an article, and on tablets the offers slider on the home screen.
 * An offer's basket button first looks its article up with an article search, whose request the
 * test reads back, and only then does the basket count change. The basket is then opened and
 * checked for the article. The tablet test switches offers on in the app configuration before
 * starting, then starts the app a second time to check the slider's state.
 */
package de.brilevia.commerce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import de.brilevia.app.TeccatApp;
import de.brilevia.modules.basket.ui.BasketScreen;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.view.Slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trader's offers: pages with their prices, and an offer's article put into the basket. */
public class OffersTest extends CommerceTestBase
{
	/**
	 * The function name the article search is recorded under; tapping an offer's basket button
	 * sends this request.
	 */
	static final String ARTICLE_SEARCH = "WebServiceMethodsDvse.Parts.Search.ReadArtList.ReadArtList_V2";

	@Test
	public void theOffersShowTheirPricesAndAnOffersArticleGoesIntoTheBasket() throws Exception
	{
		// On a phone, the workshop start lands on the offers screen itself.
		Activity offers = startAsWorkshop();
		assertEquals(OffersActivity.class, offers.getClass());
		// the first offer has its own price, the second the customer's price from the ERP (8,90 less 20 %)
		waitUntil("both first pages show their prices", () -> shownTexts(content(offers)).containsAll(Arrays.asList("44,90 €", "7,12 €")));

		shown(content(offers), R.id.basket).get(0).performClick();
		waitUntil("the offer's article is looked up", () -> service.calls.contains(ARTICLE_SEARCH));
		// The lookup searches by the offer's part number, read from the request's QueryString
		// field.
		assertEquals("BR-1001", last(ARTICLE_SEARCH).string("QueryString"));
		// The basket count badge reaching 1 shows that the article was added after the lookup.
		waitUntil("the article is in the basket", () -> "1".equals(text(offers.findViewById(R.id.txtBasketCount))));

		Activity basket = openBasket(offers);
		waitUntil("the basket shows the article", () -> shownTexts(content(basket)).contains("BR-1001"));
	}

	@Test
	public void aLinkedOfferWithoutArticleOffersItsPageButNoBasket() throws Exception
	{
		Activity offers = startAsWorkshop();
		ViewPager pager = (ViewPager) offers.findViewById(R.id.offers_pager);
		// Pages are zero-based, so 2 is the third offer.
		pager.setCurrentItem(2);
		waitUntil("the third offer's link shows", () -> shown(content(offers), R.id.webLink).size() == 1);
		// The link's grandparent is taken as the page, so the price progress and basket button
		// looked up next belong to this offer only.
		View page = (View) shown(content(offers), R.id.webLink).get(0).getParent().getParent();
		// Waits for the price lookup to finish, so a hidden basket button is not just the state
		// before prices arrive.
		waitUntil("its price lookup is done", () -> !page.findViewById(R.id.progressBarPrice).isShown());
		assertFalse(page.findViewById(R.id.basket).isShown());

		page.findViewById(R.id.webLink).performClick();
		Intent link = nextStartedActivity("the offer's page opens");
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Only the end of the path is checked, which leaves the host open.
		assertTrue(link.getDataString(), link.getDataString().endsWith("/html/winter-check.html"));
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void onTabletsNewOffersOpenTheSliderOnHomeOnceAndTheirArticlesGoIntoTheBasket() throws Exception
	{
		// switched on in the settings, as the settings screen does it
		TeccatApp.getConfig().getAppConfig().setShowOffer(true);
		// With offers switched on, the tablet start lands on the home screen, not on the offers
		// screen.
		Activity home = startAsWorkshop();
		assertEquals(AppHome.class, home.getClass());
		Slider slider = (Slider) home.findViewById(R.id.slider);
		assertTrue("new offers open the slider", slider.isOpened());
		waitUntil("the slider shows the prices", () -> shownTexts(home.findViewById(R.id.offersContainer)).contains("44,90 €"));

		// the offer's article goes into the basket, which tablets show as a dialog over home
		shown(home.findViewById(R.id.offersContainer), R.id.basket).get(0).performClick();
		waitUntil("the article is in the basket", () -> "1".equals(text(home.findViewById(R.id.txtBasketCount))));
		// On tablets the basket is an action view in the options menu, and the click goes to the
		// button inside that view.
		shadowOf(home).getOptionsMenu().findItem(R.id.action_basket).getActionView().findViewById(R.id.actionBasket).performClick();
		// Runs the pending main-thread work so the basket dialog fragment has been added before it
		// is looked up by tag.
		ShadowLooper.idleMainLooper();
		// The dialog fragment is tagged with its class name, which is how the test finds it.
		DialogFragment basket = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(BasketScreen.BasketDialogFragment.class.getName());
		waitUntil("the basket shows the article", () -> shownTexts(basket.getDialog().getWindow().getDecorView()).contains("BR-1001"));
		basket.dismiss();

		// seen once, they leave it closed on the next start; its handle opens it
		Activity again = start();
		Slider closed = (Slider) again.findViewById(R.id.slider);
		assertFalse(closed.isOpened());
		again.findViewById(R.id.sliderHandle).performClick();
		assertTrue(closed.isOpened());
	}
}
