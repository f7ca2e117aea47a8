/*
 * Shows a grid of fast-click tree nodes and, on a tap, opens an article list for that node.
 * Construction restores both states from a Bundle, or takes them directly, then builds the icon
 * loader and the grid adapter. refresh shows the cached state.Data, or loads it through a
 * ViewDataLoader wrapped around the container and then stores and shows the result.
 * onSaveInstanceState writes both states back, createWrapperBundle builds the starting bundle, and
 * onDestroy cancels loading.
 */
package de.brilevia.ui.view.searchTree;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.adapter.FastClickItemAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.loaders.FastClickIconLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.List;

public class FastClickController extends StatelessController
{
	/**
	 * The raw loader is built once in init; getUIDataLoader wraps it anew on each refresh that has
	 * to load.
	 */
	IDataLoader<Void, List<TreeNode_V2>> dataLoader;
	FastClickItemAdapter adapter;
	
	FastClickState state;
	TMA_State tmaState;
	
	GridView gridView;
	
	public FastClickController(AppContext appContext, ViewGroup container, Bundle state)
	{
		this(appContext, container, TecCatState.fromBundle(state, FastClickState.class, appContext), TMA_State.fromBundle(state));
	}
	
	public FastClickController(AppContext appContext, ViewGroup container, FastClickState state, TMA_State tmaState)
	{
		super(appContext, container);
		
		// Both states must be assigned before init, because getDataLoader reads state.Type and
		// state.CatalogType.
		this.state = state;
		this.tmaState = tmaState;
		
		init();
	}
	
	private void init()
	{
		dataLoader = getDataLoader();		
		
		ViewDataLoader.wrapContainer(R.layout.fast_click_grid, container); 
		
		gridView = (GridView) container.findViewById(R.id.fast_click);
		// The adapter starts with no items; showData fills it.
		adapter = new FastClickItemAdapter(getContext(), null);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void refresh()
	{
		// Data that is already present skips the loader entirely.
		if (state.Data != null)
			showData();
		else
		{
			IDataLoader<Void, List<TreeNode_V2>> l = getUIDataLoader();
			l.load(null, new LoaderCallback<List<TreeNode_V2>>()
			{
				@Override
				public void perform(F.AsyncResult<List<TreeNode_V2>> result)
				{
					// The exception is passed on first, and then the result's data is stored and
					// shown in either case.
					appContext.onException(result.Exception, getContext());

					state.Data = result.Data;
						
					showData();
				}
			}, new F.Action<Void>()
			{
				@Override
				public void perform(Void obj)
				{
				}
			});
		}
	}
	
	void showData()
	{
		adapter.setItems(state.Data, true);
		// The click listener is replaced on every showData, and it reads nodes from the adapter at
		// the tapped position.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TreeNode_V2 node =  adapter.getItem(position);
				
				Integer fastClickTreeId = F.toInteger( appContext.getConfig().getUserConfig().getFastClickTreeID( state.CatalogType ) );
				
				// The state extended by addTree goes to the new article-list fragment.
				TMA_State tmaState2 = tmaState.addTree(node);
				BaseFragment.startNewFragment(getContext(), ArticleListController.createFragmentWrapper(appContext, node.Name, state.CatalogType, state.Type, TreeNode.fromTreeNodeV2(node), fastClickTreeId, tmaState2)); 
			}
		});
	}
	
	IDataLoader<Void, List<TreeNode_V2>> getDataLoader()
	{
		FastClickIconLoader loader;
		
		// A null Type yields a null type number for the loader.
		Integer typeNr = state.Type != null ? state.Type.getTypeNr() : null;
		loader = new FastClickIconLoader(typeNr, state.CatalogType, 0);
		return loader;
	}
	
	IDataLoader<Void, List<TreeNode_V2>> getUIDataLoader()
	{
		return new ViewDataLoader<Void, List<TreeNode_V2>>(appContext, container, dataLoader);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels both the view-bound loading and the underlying loader.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		TecCatState.toBundle(outState, state, appContext, false);
		TMA_State.toBundle(tmaState, outState);
	}
	
	public static Bundle createWrapperBundle(AppContext appContext, TecCatState state, TMA_State tmaState)
	{
		Bundle result = new Bundle();

		// This sets the module on the caller's TMA_State object itself before it is written to the
		// bundle.
		tmaState.module = TecCatModule.FastClick;

		TMA_State.toBundle(tmaState, result);
		
		// Copies the generic state into a FastClickState, the class that the Bundle constructor
		// passes to fromBundle.
		FastClickState wrapperState = TecCatState.copy(state, FastClickState.class);

		TecCatState.toBundle(result, wrapperState, appContext, true);

		return result;
	}
	
	/**
	 * Adds the loaded node list, which lets refresh skip reloading.
	 */
	public static class FastClickState extends TecCatState
	{
		List<TreeNode_V2> Data;
	}
}
