/*
 * Shows a grid of the top generic articles for the state's vehicle. The list is loaded once and
 * kept in State, so a screen rebuilt from a bundle skips the request. TopGenArtsFragment hosts the
 * screen in a popover or a new fragment, with TopGenArtsActivity as the fallback; both build it
 * from a bundle made by getWrapperBundle. refresh either shows the cached list or loads it through
 * a ViewDataLoader tied to the container. Tapping a tile opens the article list for that one
 * generic article, and onDestroy cancels both loaders.
 */
package de.brilevia.modules.topGenArts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.topGenArts.TopGenArtsModule;
import de.brilevia.modules.topGenArts.repository.data.TopGenArt;
import de.brilevia.modules.topGenArts.ui.adapter.TopGenArtsAdapter;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopGenArtsScreen extends Controller<TopGenArtsScreen.State>
{
	IDataLoader<Void, List<TopGenArt>> dataLoader;
	TopGenArtsAdapter adapter;
	GridView gridView;

	public TopGenArtsScreen(AppContext appContext, ViewGroup container, Bundle data)
	{
		super(appContext, container, data, State.class);
		init();
	}

	void init()
	{
		// Relies on state having been filled from the bundle by the super constructor, because the
		// loader depends on state.vehicle.
		dataLoader = getDataLoader(state);
		ViewDataLoader.wrapContainer(R.layout.top_gen_arts, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		// The adapter starts without items; showData fills it once data is available.
		adapter = new TopGenArtsAdapter(getContext(), null);
		gridView.setAdapter(adapter);

		initEventListeners();
	}

	void initEventListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TopGenArt topGenArt = adapter.getItem(position);
				// Closes the popover on tablets before navigating away.
				Popover.dismiss();

				// The article list is limited to the single tapped generic article.
				List<Long> topGenArtKeys = Arrays.asList(new Long[] { topGenArt.GenArtNr });
				Bundle wrapperBundle = ArticleListController.createFragmentWrapperBundle(appContext, topGenArt.GenBez, state.catalogType, TecCatModule.Top10GenericArticles,
						state.vehicle, topGenArtKeys, state.tmaState.addTopGenArt(topGenArt));
				// When no new fragment can be started, the same bundle opens a CatalogActivity
				// instead.
				if(!BaseFragment.startNewFragment(getContext(), wrapperBundle))
				{
					Intent intent = new Intent(getContext(), CatalogActivity.class);
					intent.putExtras(wrapperBundle);
					getContext().startActivity(intent);
				}
			}
		});
	}

	IDataLoader<Void, List<TopGenArt>> getDataLoader(State state)
	{
		// Without a vehicle, a null type number is passed on instead of failing; the count is
		// fixed at 10.
		Integer KTypNr = state.vehicle != null ? state.vehicle.getTypeNr() : null;
		return this.appContext.getModule(TopGenArtsModule.class).getDataLoader(KTypNr, 10);
	}

	IDataLoader<Void, List<TopGenArt>> getUIDataLoader()
	{
		// Each call wraps the shared dataLoader in a new ViewDataLoader bound to container, which
		// is why onDestroy cancels by container.
		return new ViewDataLoader<Void,List<TopGenArt>>(appContext, container, dataLoader);
	}

	@Override
	public void refresh()
	{
		// Data restored from a bundle, or loaded earlier, is shown without a new request.
		if(state.Data != null)
		{
			showData();
		}
		else
		{
			getUIDataLoader().load(null,new LoaderCallback<List<TopGenArt>>()
			{
				@Override
				public void perform(F.AsyncResult<List<TopGenArt>> result)
				{
					// The exception is reported before the result is stored. If the load fails,
					// Data may stay null, so the empty view appears and the next refresh tries
					// again.
					appContext.onException(result.Exception, getContext());

					state.Data = result.Data;

					showData();
				}
			});
		}
	}

	void showData()
	{
		// The empty view is visible when the list is null or empty.
		F.setViewVisibility(container.findViewById(R.id.empty), (F.isNullOrEmpty(state.Data)));
		adapter.setItems(state.Data, true);
	}

	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	/**
	 * Data is left null here, so the first refresh of a new screen always loads.
	 */
	static Bundle getWrapperBundle(TMA_State tmaState, ECatalogType catalogType, CatalogType vehicle)
	{
		Bundle data = new Bundle();

		State state = new State();
		state.tmaState = tmaState;
		state.catalogType = catalogType;
		state.vehicle = vehicle;

		Controller.toBundle(state, data,TopGenArtsScreen.class);
		return data;
	}

	public static class TopGenArtsActivity extends ControllerActivity<TopGenArtsScreen>
	{
		@Override
		protected TopGenArtsScreen createController(AppContext appContext, ViewGroup container, Bundle state)
		{
			// Builds the screen from the saved state combined with the launching intent through
			// getBundle.
			return new TopGenArtsScreen(appContext, container, getBundle(state, getIntent()));
		}

		public static void start(Context context, TMA_State tmaState, ECatalogType catalogType, CatalogType vehicle)
		{
			start(context, getWrapperBundle(tmaState, catalogType, vehicle));

		}

		static void start(Context context, Bundle data)
		{
			show(context, TopGenArtsActivity.class, data);
		}
	}

	public static class TopGenArtsFragment extends ControllerFragment<TopGenArtsScreen>
	{
		@Override
		protected TopGenArtsScreen createController(AppContext appContext, ViewGroup container, Bundle state)
		{
			// Saved state takes precedence; the fragment arguments set by showInPopover or start
			// are used only when it is null.
			return new TopGenArtsScreen(appContext, container, F.defaultIfNull(state, getArguments()));
		}

		public static void showInPopover(Context context, FragmentManager fragmentManager, View view, View anchor, int width, int height, TMA_State tmaState,
				ECatalogType catalogType, CatalogType vehicle)
		{
			TopGenArtsFragment fragment = new TopGenArtsFragment();
			fragment.setArguments(getWrapperBundle(tmaState, catalogType, vehicle));

			ViewGroup parent = (ViewGroup) view.getRootView();

			Popover.getInstance(context, fragmentManager, width, height).show(fragment, context, parent, anchor);
		}

		public static void start(Context context, TMA_State tmaState, ECatalogType catalogType, CatalogType vehicle)
		{
			Bundle wrapperBundle = getWrapperBundle(tmaState, catalogType, vehicle);
			// The title reads as the vehicle name, a dash, then the top-ten text. Unlike the
			// loader, this path requires a non-null vehicle.
			wrapperBundle.putString("title", vehicle.getName() + " - " + context.getString(R.string.textTopTenGenArts));

			// The fragment class name tells startNewFragment which fragment to create.
			wrapperBundle.putString("fragmentClassKey", TopGenArtsFragment.class.getName());

			if(!BaseFragment.startNewFragment(context, wrapperBundle))
			{
				TopGenArtsActivity.start(context, wrapperBundle);
			}
		}
	}

	public static class State extends ControllerState
	{
		static final String VEHICLE_KEY = "VEHICLE";

		List<TopGenArt> Data;
		TMA_State tmaState;
		ECatalogType catalogType;
		CatalogType vehicle;

		@Override
		public void fromBundle(Bundle data)
		{
			if(data != null)
			{
				// These keys must match the ones written in toBundle for a save and restore to
				// round-trip.
				tmaState = TMA_State.fromBundle(data);
				catalogType = (ECatalogType) data.getSerializable("catalogType");
				vehicle = (CatalogType) data.getParcelable(VEHICLE_KEY);
				Data = data.getParcelableArrayList("DATA");
			}
		}

		@Override
		public void toBundle(Bundle data)
		{
			if(data != null)
			{
				TMA_State.toBundle(tmaState, data);
				data.putSerializable("catalogType", catalogType);
				data.putParcelable(VEHICLE_KEY, vehicle);
				// Data has to be an ArrayList or null for this cast to succeed.
				data.putParcelableArrayList("DATA", (ArrayList<TopGenArt>) Data);
			}
		}
	}
}
