/*
 * Hosts one TreeViewer page per repair-times source in a ViewPager with an icon indicator, and
 * builds the pages when refresh runs. Each page keeps its state in a Bundle under a
 * "controllerId-position" key, so page state survives recreation. On a swipe, the filter text of
 * the page shown before is pushed into the newly selected page, and previousSelectedPosition
 * records which page was shown last. The parameters come from State, and the nested Fragment
 * titles and starts the screen.
 */
package de.brilevia.modules.repairTimes.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.RepairTimesTreeViewerAdapter;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.IconPageIndicator;

import java.util.List;

public class TreeViewerHD extends Controller<TreeViewerHD.State>
{
	ViewPager viewPager;
	IconPageIndicator indicator;
	ControllerPagerAdapter<Integer> adapter;
	/**
	 * Stays -1 until a posted call records the current page; onPageSelected also falls back to the
	 * current item while the value is still -1.
	 */
	int previousSelectedPosition = -1;
	/**
	 * Builds the per-page save key, so controller id 3 at position 1 gives "3-1". It is passed to
	 * the adapter and reused in onSaveInstanceState, so both sides form the same key.
	 */
	F.Function2<Integer, Integer, String> saveInstanceBundleKey = new F.Function2<Integer, Integer, String>()
	{
		@Override
		public String perform(Integer controllerId, Integer position)
		{
			return String.format("%s-%s", controllerId,position);
		}
	};
	
	public TreeViewerHD(AppContext appcontext, ViewGroup view,Bundle data)
	{
		super(appcontext, view, data, State.class);
		init();
	}

	void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.repair_times_tree_hd, container,true);
		viewPager = (ViewPager)container.findViewById(R.id.viewPager);
		indicator = (IconPageIndicator)container.findViewById(R.id.indicator);
		
		initEventListeners();
	}
	
	void initEventListeners()
	{
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(final int selectedPosition)
			{
                Utils.hideSoftKeyboard(getContext()); 
				if (previousSelectedPosition == -1)
					previousSelectedPosition = viewPager.getCurrentItem();
				// search criteria
				String query = ((TreeViewer) adapter.getController(previousSelectedPosition)).getFilter();

				// carry the previous page's filter over to the selected page
				int count = adapter.getCount();
				for (int i = 0; i < count; i++)
				{
					if (i != previousSelectedPosition)
						((TreeViewer) adapter.getController(selectedPosition)).refresh(query);
				}
				
				// Updated last, so the next swipe reads its filter from the page shown now.
				previousSelectedPosition = selectedPosition;
			}
		});
	}
	
	/**
	 * Called on every refresh and replaces any earlier adapter. Pages are created through
	 * getTreeViewer, and saved page state comes from this controller's bundle.
	 */
	void setAdapter(List<Integer> sources)
	{
		final Resources resources = getContext().getResources();
    	adapter = new RepairTimesTreeViewerAdapter(getContext(),sources,bundle,new F.Function3<Integer,ViewGroup,Bundle,Controller>()
    	{
			@Override
			public Controller perform(Integer source, ViewGroup view,Bundle data)
			{
				return getTreeViewer(source,view,data);
			}
		},
		saveInstanceBundleKey);

    	viewPager.setAdapter(adapter);
    	
    	// The indicator appears only with more than one source: sources [1, 2] show two icons, and
    	// a single source shows none.
    	F.setViewVisibility(indicator, adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        indicator.setBackgroundColor(resources.getColor(R.color.type_nav_icons_background));
        // Whenever an icon's selected state changes, a selected icon gets the selected tint and
        // any other icon gets the plain tint.
        indicator.setOnIconViewStateChanged(new IconPageIndicator.OnIconViewStateChanged()
        {
			@Override
			public void onIconViewStateChanged(View iconView)
			{
				((ImageView)Utils.ViewHolder.get(iconView,R.id.image)).setColorFilter(iconView.isSelected() ? resources.getColor(R.color.type_nav_icons_selected) : resources.getColor(R.color.type_nav_icons));
			}
		});
    	indicator.setViewPager(viewPager,0);
    	indicator.notifyDataSetChanged();
    	adapter.refresh();
    	F.setViewVisibility(indicator, adapter.getCount() > 1);
    	
    	// Posted so the starting page is recorded after the pager has applied the adapter.
    	viewPager.post(new Runnable()
        {
			@Override
			public void run()
			{
				previousSelectedPosition = viewPager.getCurrentItem();				
			}
		});
	}
	
	/**
	 * A null bundle means this page has no saved state. A fresh bundle is then built from a copy
	 * of the shared params with only the source replaced, so the HD params stay untouched.
	 */
	TreeViewer getTreeViewer(Integer source,ViewGroup view,Bundle data) 
	{
		if (data == null)
		{
			ModuleParams state = ModuleParams.copy(this.state.params);
			state.source = source;
			
			data = TreeViewer.getWrapperBundle(state);
		}
		return new TreeViewer(appContext,view,data);
	}
	
	@Override
	public void refresh()
	{
		setAdapter(this.state.params.repairTimesSources);
	}
	
	/**
	 * Page state goes into the same bundle as this controller's own state, keyed by source and
	 * index through saveInstanceBundleKey.
	 */
	@Override
	public void onSaveInstanceState(final Bundle data)
	{
		super.onSaveInstanceState(data);
		adapter.onSaveInstanceState(data, new F.Function3<Controller, Integer, Integer, String>()
    	{
			@Override
			public String perform(Controller controller,Integer source, Integer index)
			{
				return saveInstanceBundleKey.perform(source, index);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		ControllerPagerAdapter.destroy(this.adapter);
	}
	
	public static class State extends ControllerState
	{
		static final String QUERY_KEY = "QUERY";
		
		ModuleParams params;
		String query;
		
		@Override
		public void fromBundle(Bundle bundle) 
		{	
			query = bundle.getString(QUERY_KEY);
			params = bundle.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle bundle) 
		{
			bundle.putString(QUERY_KEY, query);
			bundle.putParcelable("PARAMS", params);
		}
	}
	
	/**
	 * Only params are stored, so the query field starts null.
	 */
	static Bundle getWrapperBundle(ModuleParams params)
	{
		Bundle bundle = new Bundle();
    	
    	State state = new State();
    	state.params = params;
    	Controller.toBundle(state, bundle, TreeViewerHD.class);
		
		return bundle;
	}
	
	public static class Fragment extends ControllerFragment<TreeViewerHD>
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
	    protected TreeViewerHD createController(AppContext appContext, ViewGroup v, Bundle savedInstanceState)
		{
	    	return new TreeViewerHD(appContext, v, getBundle(savedInstanceState));
		}
		
		/**
		 * Uses the same title fallback as TreeViewer.Fragment.start.
		 */
		public static void start(Context context, ModuleParams params)
	    {
			String tree = params.getTreeTitle();
			if (tree == null)
	    		tree = String.format("%s - %s", params.kTypeName,context.getString(R.string.textRepairTimes));
	        BaseFragment.startNewFragment(context, Fragment.newInstance(tree, params));
	    }
	}
}
