/*
 * Opens the top generic-articles screen for a vehicle and supplies the loader that fetches its
 * data. Callers pack their arguments with getArgs into a Params object, and onStart casts that
 * object back. On tablets the screen opens as a 500 by 400 popover anchored to a view; otherwise
 * it opens as a fragment, or as an activity when no fragment can be started. The screen itself
 * calls getDataLoader to build its loader.
 */
package de.brilevia.modules.topGenArts;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.topGenArts.repository.TopGenArtsDataLoader;
import de.brilevia.modules.topGenArts.repository.data.TopGenArt;
import de.brilevia.modules.topGenArts.ui.TopGenArtsScreen;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class TopGenArtsModule extends AppModule
{
	public TopGenArtsModule(AppContext appContext)
	{
		super(appContext);
	}

	public IDataLoader<Void, List<TopGenArt>> getDataLoader(Integer kTypNr, Integer count)
	{
		return new TopGenArtsDataLoader(kTypNr, count);
	}

	@Override
	protected void onStart(AppContext appContext, Context context, Object data)
	{
		// The cast in getParams only succeeds when data is the object built by getArgs; anything
		// else throws a ClassCastException here.
		Params params = getParams(data);

		if(appContext.getConfig().isTablet())
		{
			// The view's root becomes the popover's parent, and anchor decides where the popover
			// is placed.
			TopGenArtsScreen.TopGenArtsFragment.showInPopover(context, getFragmentManager(context), params.view, params.anchor, 500, 400, params.tmaState, params.catalogType, params.vehicle);
		}
		else
		{
			// On phones, view and anchor are ignored.
			TopGenArtsScreen.TopGenArtsFragment.start(context, params.tmaState, params.catalogType, params.vehicle);
		}
	}

	static class Params
	{
		TMA_State tmaState;
		View view;
		View anchor;
		ECatalogType catalogType;
		CatalogType vehicle;
	}

	static Params getParams(Object data)
	{
		return (Params) data;
	}

	public static Object getArgs(TMA_State tmaState, View view, View anchor, ECatalogType catalogType, CatalogType vehicle)
	{
		Params params = new Params();
		params.tmaState = tmaState;
		params.view = view;
		params.anchor = anchor;
		params.catalogType = catalogType;
		params.vehicle = vehicle;

		return params;
	}
}
