/*
 * Shows search results grouped by search type in a grid and sends a chosen group on to vehicle
 * selection or to an article search. Activity.start can skip the grid and open an item at once.
 * Otherwise it packs the query parameters and results into a Bundle through State, and the
 * controller rebuilds them from it. Once the layout and click listener are set up, refresh fills
 * the adapter. If only one item is there on first display, it is opened and the grid closes
 * itself. The static onItemSelected does the routing by item type, using getTitle for the next
 * screen's heading.
 */
package de.brilevia.modules.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.repository.data.ESearchType;
import de.brilevia.modules.search.repository.data.SearchItem;
import de.brilevia.modules.search.ui.adapter.SearchItemAdapter;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.universalsearch.UniversalSearchController;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultScreen extends Controller<SearchResultScreen.State>
{
	/**
	 * Hosts the controller; getBundle takes the saved bundle or the launching intent's extras, so
	 * state survives recreation.
	 */
	public static class Activity extends ControllerActivity<SearchResultScreen>
	{
		@Override
		protected SearchResultScreen createController( AppContext appContext, ViewGroup container, Bundle bundle )
		{
			return new SearchResultScreen( appContext, container, getBundle( bundle, getIntent() ) );
		}

		public static void start( AppContext appContext, Context context, ModuleParam param, List<SearchItem> data )
		{
			SearchItem singleItem = F.count( data ) == 1 ? data.get( 0 ) : null;
			// For external searches the predicate below picks an item whose Type is KtypByRef or
			// KtypByTecDoc, so a vehicle-type hit can be opened without showing the grid.
			if ( singleItem == null && param.ExternalSearch )
			{
				singleItem = F.findFirst( data, Arrays.asList( ESearchType.KtypByRef, ESearchType.KtypByTecDoc ), new F.Function2<SearchItem, List<ESearchType>, Boolean>()
				{
					@Override
					public Boolean perform( SearchItem item, List<ESearchType> arg2 )
					{
						return arg2.contains( item.Type );
					};

				} );
			}

			// A chosen single item is routed straight away; otherwise the grid screen starts with
			// param and data wrapped as State.
			if ( singleItem != null )
				SearchResultScreen.onItemSelected( appContext, context, singleItem, param.Query );
			else
				show( context, Activity.class, getWrapperBundle( param, data ) );
		}
	}

	/**
	 * fromBundle and toBundle must use the same keys "PARAMS" and "DATA". toBundle casts Data to
	 * Serializable, so a list type that isn't serializable throws ClassCastException there.
	 */
	public static class State extends ControllerState
	{
		List<SearchItem> Data;

		ModuleParam Param;

		@Override
		public void fromBundle( android.os.Bundle bundle )
		{
			this.Param = bundle.getParcelable( "PARAMS" );
			// Unchecked cast: the list comes back as whatever toBundle stored under "DATA".
			this.Data = (List<SearchItem>) bundle.getSerializable( "DATA" );
		}

		@Override
		public void toBundle( android.os.Bundle bundle )
		{
			bundle.putParcelable( "PARAMS", Param );
			bundle.putSerializable( "DATA", (Serializable) Data );
		}
	}

	SearchItemAdapter adapter;

	GridView gridView;

	public SearchResultScreen( AppContext appContext, ViewGroup container, Bundle bundle )
	{
		super( appContext, container, bundle, State.class );
		init();
	}

	@Override
	protected void onDestroy()
	{
		
	};

	void init()
	{
		LayoutInflater.from( getContext() ).inflate( R.layout.search_result, container, true );

		gridView = (GridView) container.findViewById( R.id.gridView );
		// Starts without items; showData fills it on refresh.
		adapter = new SearchItemAdapter( getContext(), null );
		gridView.setAdapter( adapter );
		initEventListeners();
	}

	void initEventListeners()
	{
		gridView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Grid positions match adapter positions one to one.
				onItemSelected( adapter.getItem( position ) );
			}
		} );
	}

	void onItemSelected( SearchItem item )
	{
		// Needs state.Param filled from the bundle; a null Param would throw here.
		onItemSelected( appContext, getContext(), item, state.Param.Query );
	}

	@Override
	public void refresh()
	{
		showData();
	}

	void showData()
	{
		adapter.setItems( state.Data, true );
		// The empty view shows only when the adapter holds no items.
		F.setViewVisibility( Utils.ViewHolder.get( container, R.id.emptyView ), adapter.isEmpty() );

		// a single result is opened directly and this screen is closed
		if ( isFirstShownHint && adapter.getCount() == 1 )
		{
			onItemSelected( adapter.getItem( 0 ) );
			// A zero transition hides the closing animation, and finish keeps the back button from
			// returning to a one-item grid.
			getActivity().overridePendingTransition( 0, 0 );
			getActivity().finish();
		}
	}

	/**
	 * The intent is built up front but used only by the two article cases; vehicle cases hand off
	 * to VehicleSelectionModule instead. A type with no case here does nothing.
	 */
	static void onItemSelected( AppContext appContext, Context context, SearchItem item, String query )
	{
		Intent intent = new Intent( context, CatalogActivity.class );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

		String title = getTitle( context, item.Type, query );
		switch ( item.Type )
		{
		case KHers:
		{
			// Manufacturer hits pass item.Data in the first list argument with null in the second;
			// the type cases below reverse this.
			Object vehicleWrapperBundle = VehicleSelectionModule.getArgs( ECatalogType.Pkw, (ArrayList) item.Data, null, query, ESearchContext.Vehicle, title );
			appContext.getModule( VehicleSelectionModule.class ).start( appContext, context, vehicleWrapperBundle );
			break;
		}
		case Bike_KHers:
		{
			Object vehicleWrapperBundle = VehicleSelectionModule.getArgs( ECatalogType.Motorcycle, (ArrayList) item.Data, null, query, ESearchContext.Bikes, title );
			appContext.getModule( VehicleSelectionModule.class ).start( appContext, context, vehicleWrapperBundle );
			break;
		}
		case KtypByRef:
		case KtypByTecDoc:
		{
			Object vehicleWrapperBundle = VehicleSelectionModule.getArgs( ECatalogType.Pkw, null, (ArrayList) item.Data, query, ESearchContext.Vehicle, title );
			appContext.getModule( VehicleSelectionModule.class ).start( appContext, context, vehicleWrapperBundle );
			break;
		}
		case Bike_KtypByRef:
		case Bike_KtypByTecDoc:
		{
			Object vehicleWrapperBundle = VehicleSelectionModule.getArgs( ECatalogType.Motorcycle, null, (ArrayList) item.Data, query, ESearchContext.Bikes, title );
			appContext.getModule( VehicleSelectionModule.class ).start( appContext, context, vehicleWrapperBundle );
			break;
		}
		case Articles:
		{
			intent.putExtras( ArticleDirectSearchController.createFragmentWrapperBundle( appContext, title, ECatalogType.Pkw, query, new TMA_State( TecCatModule.ArticleSearch, ECatalogType.Pkw, ESearchContext.Article, query ) ) );
			context.startActivity( intent );
			break;
		}
		case PremiumUniversalArticles:
		{
			intent.putExtras( UniversalSearchController.createFragmentWrapperBundle( appContext, title, query, new TMA_State( TecCatModule.PremiumUniversalSearch, ECatalogType.Universal, ESearchContext.UniversalArticle, query ) ) );
			context.startActivity( intent );
			break;
		}
		}
	}

	/**
	 * Builds "label 'query'": for Articles with query abc it gives the textArticles string
	 * followed by 'abc'. Any type without a case returns the bare query.
	 */
	static String getTitle( Context context, ESearchType searchType, String query )
	{
		switch ( searchType )
		{
		case KHers:
		case Bike_KHers:
		{
			return String.format( "%s '%s'", context.getString( R.string.textManufacturer ), query );
		}
		case KtypByRef:
		case KtypByTecDoc:
		{
			return String.format( "%s '%s'", context.getString( R.string.textVehicles ), query );
		}
		case Bike_KtypByRef:
		case Bike_KtypByTecDoc:
		{
			return String.format( "%s '%s'", context.getString( R.string.textMotorcycle ), query );
		}
		case Articles:
		{
			return String.format( "%s '%s'", context.getString( R.string.textArticles ), query );
		}
		case PremiumUniversalArticles:
		{
			return String.format( "%s '%s'", context.getString( R.string.textPremiumUniversalParts ), query );
		}
		default:
		{
			return query;
		}
		}
	}

	/**
	 * Activity.createController reads this bundle back when the screen is created.
	 */
	static Bundle getWrapperBundle( ModuleParam param, List<SearchItem> data )
	{
		State state = new State();
		state.Param = param;
		state.Data = data;

		return toBundle( state, SearchResultScreen.class );
	}
}
