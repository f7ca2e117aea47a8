package de.brilevia.workshop;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import de.brilevia.teccat.core.R;
import de.brilevia.view.pagerindicator.IconPageIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Repair times of a vehicle type: groups -> works -> their details, and a work's article link. */
public class RepairTimesTest extends WorkshopTestBase
{
	/** Opens the type's repair times and the works of the brake group (whose only sub-group opens by itself). */
	View brakeWorks(Activity catalog) throws Exception
	{
		typeAction(catalog, TYPE, R.string.textRepairTimesMenu);
		waitForRow(catalog, "Bremsanlage");
		clickRow(catalog, "Bremsanlage");
		return waitForRow(catalog, "46-100");
	}

	@Test
	public void aWorkShowsItsTimeAndOpensItsDetails() throws Exception
	{
		Activity catalog = golfTypes();
		List<String> work = texts(brakeWorks(catalog));
		// the time in hours, the criteria as "label value unit" lines, a year as month.year
		assertTrue(work.toString(), work.contains("1,4 h"));
		assertTrue(work.toString(), work.contains("Ausführung: belüftet \r\nab Baujahr 05.2009 "));

		clickRow(catalog, "46-100");
		waitUntil("the work's details show", () -> texts(catalog.getWindow().getDecorView()).contains("Bremsbeläge vorn aus- und einbauen"));
		List<String> texts = texts(catalog.getWindow().getDecorView());
		// tabs: included works, follow-ups by kind, then the hint
		List<String> tabs = Arrays.asList(app.getString(R.string.textIncludes), app.getString(R.string.textFollowUp),
				app.getString(R.string.textNotIncludes), app.getString(R.string.textInfo));
		int at = -1;
		for (String tab : tabs)
		{
			assertTrue(tab + " follows in " + texts, texts.indexOf(tab) > at);
			at = texts.indexOf(tab);
		}
		assertTrue(texts.containsAll(Arrays.asList("46-110", "0,3 h")));
	}

	@Test
	public void aWorksArticleLinkOpensItsArticlesWhoseRepairTimesLeadBackToTheWork() throws Exception
	{
		Activity catalog = golfTypes();
		brakeWorks(catalog);
		waitUntil("the work's link shows", () -> row(catalog, "46-100").findViewById(R.id.img).getVisibility() == View.VISIBLE);

		assertTrue(row(catalog, "46-100").findViewById(R.id.content).performClick());
		waitForRow(catalog, "BR-1001");
		waitForRow(catalog, "BR-1006");
		assertEquals("46-100", requests("WebServiceMethodsDvse.RepairTimes.GetGenArtAwNr.Method.GetGenArtAwNr_V1").get(0).string("AwNr"));

		// the brake disc's detail offers its repair times: the works of its generic article for the type
		clickRow(catalog, "BR-1001");
		waitUntil("the article detail offers repair times", () -> clickable(catalog.getWindow().getDecorView(), app.getString(R.string.textRepairTimes)) != null);
		clickable(catalog.getWindow().getDecorView(), app.getString(R.string.textRepairTimes)).performClick();
		Activity works = open(nextStartedActivity("the article's repair times open"));
		waitForRow(works, "46-100");
		assertEquals(82L, (long) requests("WebServiceMethodsDvse.RepairTimes.GetHaGenArt.Method.GetHaGenArt_V2").get(0).number("GenArtNr"));
		assertNull(find(works.getWindow().getDecorView(), "46-110"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheFilterFollowsToTheOtherSourceAndAWorksDetailsShowBesideTheWorks() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, TYPE, R.string.textRepairTimesMenu);
		waitForRow(catalog, "Bremsanlage");

		SearchView filter = catalog.findViewById(R.id.filter);
		filter.setQuery("mot", false);
		assertNull(find((View) filter.getParent(), "Bremsanlage"));
		// the second source's icon: its groups, filtered alike
		IconPageIndicator icons = first(catalog.getWindow().getDecorView(), IconPageIndicator.class);
		assertTrue(((ViewGroup) icons.getChildAt(0)).getChildAt(1).performClick());
		ShadowLooper.idleMainLooper();
		ViewPager sources = ((View) icons.getParent()).findViewById(R.id.viewPager);
		assertEquals(1, sources.getCurrentItem());
		View autoData = sources.getChildAt(1);
		assertEquals("mot", ((SearchView) autoData.findViewById(R.id.filter)).getQuery().toString());
		assertNull(find(autoData, "Bremsanlage"));

		clickRow(autoData, "Motor");
		waitForRow(catalog, "Riementrieb");
		clickRow(catalog, "Riementrieb");
		waitForRow(catalog, "15-200");
		// the works, and beside them the details of the one tapped
		clickRow(catalog.findViewById(R.id.master), "15-200");
		waitUntil("the work's details show beside it", () -> texts(catalog.findViewById(R.id.slave)).contains("Motor auf OT stellen, Nockenwelle arretieren."));
		assertTrue(texts(catalog.findViewById(R.id.slave)).contains(app.getString(R.string.textPreparation)));
		assertEquals(4L, (long) requests("WebServiceMethodsDvse.Autodata.GetHa.Method.GetHa_V2").get(0).number("NodeId"));
	}

	/** The first view of the class below the root, in layout order. */
	static <T extends View> T first(View root, Class<T> cls)
	{
		if (cls.isInstance(root))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				T found = first(((ViewGroup) root).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}
}
