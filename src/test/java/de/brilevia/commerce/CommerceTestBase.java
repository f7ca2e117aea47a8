package de.brilevia.commerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.AppTestBase;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;

import static org.robolectric.Shadows.shadowOf;

/** Ways into the commerce screens, the way the user takes them. */
public abstract class CommerceTestBase extends AppTestBase
{
	/** Logs in as the workshop user (ERP, offers, basket with two stock locations) and starts the app. */
	protected Activity startAsWorkshop() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		return start();
	}

	/** Logs in as the branch 3001 of the central account (one ERP system, no stock locations, no offers) and starts the app. */
	protected Activity startAsBranch() throws Exception
	{
		saveCredentials(100, "3001", "zentrale", "geheim");
		return start();
	}

	/** From any screen: the action bar's search, an article search for the query, and the article list it opens. */
	protected Activity searchArticles(Activity from, String query) throws Exception
	{
		shadowOf(from).getOptionsMenu().findItem(R.id.action_search).expandActionView();
		View search = content(open(nextStartedActivity("the search screen opens")));
		ViewGroup contexts = (ViewGroup) search.findViewById(R.id.container);
		for (int i = 0; i < contexts.getChildCount(); i++)
		{
			CheckBox box = (CheckBox) contexts.getChildAt(i).findViewById(R.id.checkbox);
			if (box != null && box.getTag() == ESearchContext.Article)
				contexts.getChildAt(i).performClick();
		}
		((SearchView) search.findViewById(R.id.catalogSearchview)).setQuery(query, true);
		Activity result = open(nextStartedActivity("the search answers"));
		// several kinds of results are listed first; a single one opens at once
		return result instanceof CatalogActivity ? result : open(nextStartedActivity("the article result opens its list"));
	}

	/** Waits for the first row's buy button (shown once its prices are in) and taps it. */
	protected static void buy(Activity list) throws Exception
	{
		waitUntil("the row's prices come in", () -> !shown(content(list), R.id.btnAddToBasket).isEmpty());
		shown(content(list), R.id.btnAddToBasket).get(0).performClick();
	}

	/** The action bar's basket, and the basket screen it opens. */
	protected Activity openBasket(Activity from) throws Exception
	{
		shadowOf(from).getOptionsMenu().findItem(R.id.action_basket).getActionView().findViewById(R.id.actionBasket).performClick();
		Activity basket = open(nextStartedActivity("the basket opens"));
		waitUntil("the basket shows its rows", () -> !shown(content(basket), R.id.itemPicker).isEmpty() || shown(content(basket), R.id.empty).size() > 0);
		return basket;
	}

	/** The last call of the function the service received. */
	protected CatalogService.Call last(String function)
	{
		synchronized (service.requests)
		{
			for (int i = service.requests.size() - 1; i >= 0; i--)
				if (service.requests.get(i).function.equals(function))
					return service.requests.get(i);
		}
		throw new AssertionError("no call of " + function + " in " + service.calls);
	}

	protected static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A text view's text, with the no-break spaces of formatted prices as plain ones. */
	protected static String text(View view)
	{
		return ((TextView) view).getText().toString().replace('\u00a0', ' ');
	}

	/** The shown texts below a view (see AppTestBase.texts), with plain spaces. */
	protected static List<String> shownTexts(View view)
	{
		List<String> texts = new ArrayList<>();
		for (String t : texts(view))
			texts.add(t.replace('\u00a0', ' '));
		return texts;
	}

	/** The shown views with the id below a view, in layout order. */
	protected static List<View> shown(View root, int id)
	{
		List<View> found = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE)
			return found;
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	protected static View content(Activity activity)
	{
		return activity.getWindow().getDecorView();
	}
}
