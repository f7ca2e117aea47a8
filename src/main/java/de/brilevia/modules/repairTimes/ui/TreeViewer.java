/*
 * Shows one repair-times tree level as a grid of items with a text filter, for the source held in
 * the module parameters. On refresh the item list is loaded once through a view-wrapping loader
 * and cached in State, and later filter changes only re-filter that cache locally. Picking an item
 * copies the parameters, adds the matching module to the tma state and opens either a deeper tree
 * level or a detail viewer. State round-trips through a Bundle, so the filter and the cached items
 * survive recreation, and the nested Fragment builds that Bundle and the screen title.
 */
package de.brilevia.modules.repairTimes.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.common.ui.TreeSelector;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreeViewer extends Controller<TreeViewer.State>
{
	SearchView filterView;
	TreeSelector treeSelector;
	IDataLoader<Void, List<Tree>> dataLoader;
	View bottomBar;
	
	public TreeViewer(AppContext appcontext, ViewGroup view,Bundle data)
	{
		super(appcontext, view, data, State.class);
		init();
	}
	
	/**
	 * The loader is created first from the restored state. Listeners are attached last, so the
	 * setQuery below restores the saved filter without reaching onFilter while treeSelector is
	 * still null.
	 */
	void init() 
	{
		dataLoader = getDataLoader(state);		
		
		ViewDataLoader.wrapContainer(R.layout.repair_times_tree, container);
		
		filterView = (SearchView)container.findViewById(R.id.filter);
		
		filterView.setIconified(false);
		filterView.setIconifiedByDefault(false);
		// Saving is turned off so the view doesn't restore its own text; the text comes only from
		// state.filter.
		filterView.setSaveFromParentEnabled(false);
		filterView.setSaveEnabled(false);
		filterView.clearFocus();
		filterView.setQuery(state.filter, false);
		
		treeSelector = new TreeSelector(appContext,(ViewGroup)container.findViewById(R.id.treeSelector),getContext().getResources().getInteger(R.integer.catalog_repairtimes_column_count));
		
		// On phones the filter box stays hidden, so the filter there only changes through
		// refresh(String).
		F.setViewVisibility(filterView, appContext.getConfig().isTablet());
		
		bottomBar = container.findViewById(R.id.bottomBar);
                
		// Hidden until refresh decides, in displayTreeLocation, whether to show the source logo.
		F.setViewVisibility(bottomBar, false);
		bottomBar.setBackgroundColor(getContext().getResources().getColor(R.color.type_nav_icons_background));
		
		initEventListeners();
	}
	
	void initEventListeners() 
	{
		treeSelector.setOnItemSelected(new F.Action<Tree>()
		{
			@Override
			public void perform(Tree tree) 
			{
				onItemSelected(tree);
			}
			
		});
		
		filterView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query) 
			{
				onFilter(query,true);
                Utils.hideSoftKeyboard(getContext()); 
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) 
			{
				onFilter(newText,false);
				return true;
			}
		});
	}
	
	/**
	 * Stores the text and re-filters the cached list without animation and without reloading;
	 * submitting and typing are handled alike.
	 */
	void onFilter(String query, boolean submitted)
	{
		state.filter = query;
		showData(false);
	}
	
	/**
	 * Works on a copy so this screen's own params stay unchanged. Source 2 adds the AWDOC module
	 * and any other source adds AUTODATA. With no tree id yet (top level), the item opens another
	 * TreeViewer one level deeper; otherwise it opens HaHaDetailViewer on tablets and HaViewer on
	 * phones.
	 */
	void onItemSelected(Tree selectedItem) 
	{
		ModuleParams copy = ModuleParams.copy(this.state.params);	
		copy.tmaState = copy.tmaState.addModule(copy.source == 2 ? TecCatModule.RepairTimes_AWDOC : TecCatModule.RepairTimes_AUTODATA);
		copy.tree = selectedItem;
		if (this.state.params.getTreeId() == null)
		{	
			Fragment.start(getContext(), copy);
		}
		else
		{
			if (appContext.getConfig().isTablet())
			{
				HaHaDetailViewer.Fragment.start(getContext(), copy);
			}
			else
			{
				HaViewer.Fragment.start(getContext(), copy);
			}
		}
	}
	
	
	IDataLoader<Void, List<Tree>> getDataLoader(State state)
	{
		return RepairTimesModule.get(appContext).getTreeDataLoader(state.params);
	}
	
	IDataLoader<Void, List<Tree>> getUIDataLoader()
	{
		return new ViewDataLoader<Void, List<Tree>>(appContext,container,dataLoader);
	}
	
	/**
	 * Setting the text without submitting still reaches onFilter through the text-change listener;
	 * TreeViewerHD uses this to pass a filter between pages.
	 */
	public void refresh(String query)
	{
		filterView.setQuery(query, false);
	}
	
	/**
	 * Cached items are only re-filtered. Otherwise they are loaded behind the container's loading
	 * view, and then any error is reported, the result (possibly null) is cached, the source event
	 * fires and the list is shown animated.
	 */
	@Override
	public void refresh() 
	{
		if (state.data != null)
			showData(false);
		else
			getUIDataLoader().load(null,new LoaderCallback<List<Tree>>()
			{
				@Override
				public void perform(F.AsyncResult<List<Tree>> result)
				{
					appContext.onException(result.Exception,getContext());
					state.data = result.Data;
					
					fireRepairTimesEvent();
					showData(true);
				}
			});
		
		// The logo bar appears once a tree is chosen, or when exactly one source exists: sources
		// [1] show the autodata logo even at the top level.
		if (state.params != null && (state.params.tree != null || ( state.params.repairTimesSources.size() == 1)))
			displayTreeLocation(state.params);
	}
	
	void displayTreeLocation(ModuleParams params) 
	{
		switch (params.source)
		{
			case 1:
			{
				F.setViewVisibility(bottomBar, true);
				((ImageView)bottomBar.findViewById(R.id.image)).setImageResource(R.drawable.button_autodata);
			}
			break;
			case 2:
			{
				F.setViewVisibility(bottomBar, true);
				((ImageView)bottomBar.findViewById(R.id.image)).setImageResource(R.drawable.button_awdoc);
			}
			break;
			default:
			{
				F.setViewVisibility(bottomBar, false);
			}
			break;
		}
	}
	
	/**
	 * The module-call event is reported only at the top level (no tree) and only for sources 1 and
	 * 2.
	 */
	void fireRepairTimesEvent()
	{
		if (state.params.tree == null)
		switch(state.params.source)
		{
			case 1:
			{
				appContext.getEvents().autoDataRepairTimesModuleCall(state.params.tmaState);
			}
			break;
			case 2:
			{
				appContext.getEvents().awDocRepairTimesModuleCall(state.params.tmaState);
			}
			break;
		}
	}
	
	/**
	 * An empty or null filter shows every item. Otherwise titles match case-insensitively by
	 * substring, so filter "OIL" keeps "Oil filter".
	 */
	void showData(boolean animated) 
	{
		List<Tree> data = state.data;
		
		if (!TextUtils.isEmpty(state.filter))
		{
			data = F.filter(state.data, state.filter, new F.Function2<Tree, String, Boolean>()
			{
				@Override
				public Boolean perform(Tree item,String query)
				{
					return item.Title.toLowerCase().contains(query.toLowerCase());
				}
			});
		}
		
		treeSelector.refresh(data, animated);
	}
	
	public String getFilter()
	{
		return state.filter;
	}
	
	public int getSource()
	{
		return state.params.source;
	}
	
	@Override
	protected void onDestroy() 
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}
	
	/**
	 * Only params are filled, so a viewer built from this bundle starts with no filter and no
	 * cached items and loads them on refresh.
	 */
	static Bundle getWrapperBundle(ModuleParams params)
	{
		Bundle bundle = new Bundle();
    	
    	State state = new State();
    	state.params = params;
    	Controller.toBundle(state, bundle, TreeViewer.class);
		
		return bundle;
	}
	
	public static class Fragment extends ControllerFragment<TreeViewer>
	{
		static Fragment newInstance(String title,ModuleParams params)
		{
			Bundle bundle = getWrapperBundle(params);
			bundle.putString("title", title);
			
	    	Fragment f = new Fragment();
	        f.setArguments(bundle);
	        return f;
		}
		
		@Override
	    protected TreeViewer createController(AppContext appContext, ViewGroup v, Bundle savedInstanceState)
		{
	    	return new TreeViewer(appContext, v, getBundle(savedInstanceState));
		}
		
		/**
		 * The title falls back to "<kTypeName> - <repair times text>" when params carry no tree
		 * title.
		 */
		public static void start(Context context, ModuleParams params)
	    {
			String tree = params.getTreeTitle();
			if (tree == null)
	    		tree = String.format("%s - %s", params.kTypeName,context.getString(R.string.textRepairTimes));
	        BaseFragment.startNewFragment(context, Fragment.newInstance(tree, params));
	    }
	}
	
	public static class State extends ControllerState
	{
		static final String FILTER_KEY = "FILTER";
		
		String filter;
		ModuleParams params;
		List<Tree> data;
		
		@Override
		public void fromBundle(Bundle bundle) 
		{
			filter = bundle.getString(FILTER_KEY);
			params = bundle.getParcelable("PARAMS");
			data = bundle.getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle bundle) 
		{
			bundle.putString(FILTER_KEY,filter);
			bundle.putParcelable("PARAMS", params);
			// The cast needs the cached list to be an ArrayList or null; any other list type
			// throws ClassCastException here.
			bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>)data);
		}
	}
}
