/*
 * Shows a swipeable set of sub-graphics for one group, one EurotaxSubPicture fragment per page,
 * with a circle indicator under the pager. onCreate reads the launch extras into a State holder
 * and builds a TMA_State from the saved instance state if there is one, else from the extras.
 * startWorkers then gets the sub-graphic list, either from the extras or from an asynchronous
 * MGetGraphicsSub web call. When the list arrives, a pager adapter is built, may be told which
 * page and group link to preselect, and is attached to the pager. Back presses go to the current
 * page's fragment first.
 */
package de.brilevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.data.ws.WebMethod;
import de.brilevia.listener.BackPressedListener;
import de.brilevia.method.eurotax.MGetGraphicsSub;
import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.eurotax.EurotaxSubPicture;
import de.brilevia.util.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EurotaxSubActivity extends BaseActivity
{
	/**
	 * These keys are read from the launch extras and written again into each page's bundle; State
	 * stores missing numeric values as -1 and reads -1 back as null.
	 */
	public static final String KHERNR_KEY = "KHERNR";
	public static final String KTYPNR_KEY = "KTYPNR";
	public static final String MMT_GRP_ID_KEY = "MMT_GRP_ID";
	public static final String MAIN_GRAPHIC_ID_KEY = "MAIN_GRAPHIC_ID";
	public static final String GRAPHIC_LINK_KEY = "GRAPHIC_LINK";
	public static final String GRAPHIC_SUBS_KEY = "GRAPHIC_SUBS";
	public static final String SUB_GRAPHIC_ID_KEY = "SUB_GRAPHIC_ID";
	public static final String SUB_GRAPHIC_LINK_KEY = "SUB_GRAPHIC_LINK";
	
	/**
	 * Stays null until the graphic list has loaded, which is why onBackPressed checks it.
	 */
	EurotaxPagerAdapter pagerAdapter;
	ViewPager pager;
	State state;
	TMA_State tmaState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eurotax_sub_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = null;
		if(getIntent() != null)
			extras = getIntent().getExtras();

		// The saved state takes precedence over the launch extras only for TMA_State; State below
		// always comes from the extras, so the requested sub-graphic and link come from the
		// launching intent.
		tmaState = TMA_State.fromBundle(F.<Bundle>defaultIfNull(savedInstanceState, extras));
		state = new State(extras);

		pager = (ViewPager)findViewById(R.id.pager);

		// Runs after the pager is looked up, because the callback writes to it.
		startWorkers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clearing the menu and returning false keeps this screen from showing an options menu.
		menu.clear();
		return false;
	}

	@Override
	public void onBackPressed()
	{

		if(pager != null && pagerAdapter != null)
		{
			// The fragments map only holds pages that getItem has created, so an uncreated
			// position yields null and falls through to the default back handling.
			Fragment fragment = pagerAdapter.fragments.get(pager.getCurrentItem());
			if(fragment != null && fragment instanceof BackPressedListener)
			{
				BackPressedListener backListener = (BackPressedListener)fragment;
				// A true return means the page consumed the press, so the activity stays open.
				if(backListener.onBackPressed())
					return;
			}
		}

		super.onBackPressed();
	}

	void startWorkers()
	{

		getGraphicsSub(new Utils.Action<List<GraphicSub>>()
		{
			@Override
			public void perform(List<GraphicSub> graphicSubs)
			{
				// A null list, e.g. after a failed request with no response, leaves the pager
				// without an adapter.
				if(graphicSubs != null)
				{
					Integer selected = null;

					// Finds the page whose GraphicID equals the requested one: with IDs [10, 20,
					// 30] and subGraphicID 20, selected becomes 1. With no match, nothing is
					// preselected.
					if(state.subGraphicID != null)
					{
						for(int i = 0; i < graphicSubs.size(); i++)
						{
							if(graphicSubs.get(i).GraphicID.equals(state.subGraphicID))
							{
								selected = i;
								break;
							}
						}
					}
												
					pagerAdapter = new EurotaxPagerAdapter(getSupportFragmentManager(), tmaState, 
							state.MmtGrpID, state.ktypNr, state.kherNr, graphicSubs, 
							getIntent().getExtras());

					// Must come before setAdapter so that getItem sees the selection when the
					// pager creates that page.
					if(selected != null)
						pagerAdapter.setSelectedGraphic(selected, state.subGraphicLink);
										

					pager.setAdapter(pagerAdapter);

					CirclePageIndicator circle = (CirclePageIndicator)EurotaxSubActivity.this.findViewById(R.id.indicator);
					circle.setViewPager(pager);
					
					// Jumps to the preselected page once the adapter and indicator are attached.
					if(selected != null)
						pager.setCurrentItem(selected);
				}
			}
		});
	}

	/**
	 * Passes the sub-graphic list to callback, reusing the list from State when the extras carried
	 * one and otherwise fetching it with MGetGraphicsSub.
	 */
	void getGraphicsSub(final Utils.Action<List<GraphicSub>> callback)
	{
		if(state.graphicSubs != null)
		{
			callback.perform(state.graphicSubs);
			return;
		}

		final MGetGraphicsSub method = new MGetGraphicsSub(state.MmtGrpID, state.MainGraphicID, state.GraphicLink, false);
		method.setCallback(new MethodCallback()
		{
			@Override
			public void onResponse()
			{
				// An empty response leaves state.graphicSubs as it was, null on this path, so the
				// callback then receives null. The cast expects Response to be an ArrayList of
				// GraphicSub.
				if(method.Response != null)
					state.graphicSubs = (ArrayList<GraphicSub>)method.Response;

				progressBarVisibility(false);
																		
				callback.perform(state.graphicSubs);
			}

			@Override
			public void onError(int responseError)
			{
				de.brilevia.util.Error.show(responseError, EurotaxSubActivity.this);
				// After the error is shown, the success path still runs, so the progress bar is
				// hidden and the callback fires with whatever State holds.
				onResponse();
			}
		});

		MethodWorkerAsync worker = new MethodWorkerAsync();
		// The worker runs the request; onResponse or onError is called when it completes.
		worker.execute(new WebMethod[]{method});
	}

	@Override
	protected boolean showSearch()
	{
		return false;
	}

	/**
	 * Launch parameters for this screen; each numeric field is null when its extra is missing or
	 * holds -1.
	 */
	static class State
	{
		Integer kherNr;
		Long MmtGrpID;
		Long MainGraphicID;
		String GraphicLink;
		ArrayList<GraphicSub> graphicSubs;
		Long subGraphicID;
		String subGraphicLink;
		Integer ktypNr;

		State(Bundle extras)
		{
			if(extras == null)
				return;

			// A missing KHERNR returns the default -1, which defaultIfEquals turns into null; a
			// value actually stored as -1 also becomes null.
			kherNr = Utils.defaultIfEquals(extras.getInt(KHERNR_KEY, -1), -1, null);
			MmtGrpID = Utils.defaultIfEquals(extras.getLong(MMT_GRP_ID_KEY, -1L), -1L, null);
			MainGraphicID = Utils.defaultIfEquals(extras.getLong(MAIN_GRAPHIC_ID_KEY, -1L), -1L, null);
			GraphicLink = extras.getString(GRAPHIC_LINK_KEY);
			graphicSubs = extras.getParcelableArrayList(GRAPHIC_SUBS_KEY);
			subGraphicID = Utils.defaultIfEquals(extras.getLong(SUB_GRAPHIC_ID_KEY, -1L), -1L, null);
			subGraphicLink = extras.getString(SUB_GRAPHIC_LINK_KEY);
			ktypNr = Utils.defaultIfEquals(extras.getInt(KTYPNR_KEY, -1), -1, null);
		}

		/**
		 * The inverse of the constructor: null numbers are written as -1 so that the constructor
		 * reads them back as null.
		 */
		public void toBundle(Bundle bundle)
		{
			bundle.putInt(KHERNR_KEY, F.<Integer>defaultIfNull(kherNr, -1));
			bundle.putLong(MMT_GRP_ID_KEY, F.<Long>defaultIfNull(MmtGrpID, -1L));
			bundle.putLong(MAIN_GRAPHIC_ID_KEY, F.<Long>defaultIfNull(MainGraphicID, -1L));
			bundle.putString(GRAPHIC_LINK_KEY, GraphicLink);
			bundle.putParcelableArrayList(GRAPHIC_SUBS_KEY, graphicSubs);
			bundle.putLong(SUB_GRAPHIC_ID_KEY, F.<Long>defaultIfNull(subGraphicID, -1L));
			bundle.putString(SUB_GRAPHIC_LINK_KEY, subGraphicLink);
			bundle.putInt(KTYPNR_KEY, F.<Integer>defaultIfNull(ktypNr, -1));
		}
	}

	/**
	 * Creates one EurotaxSubPicture per GraphicSub on demand and caches it by position so the
	 * activity can reach the visible page.
	 */
	static class EurotaxPagerAdapter extends FragmentPagerAdapter
	{
		Map<Integer, EurotaxSubPicture> fragments = new LinkedHashMap<>();
		Long mmtGrpID;
		List<GraphicSub> graphicSubs;
		Integer kher_nr;
		Integer ktypNr;
		TMA_State tmaState;
		/**
		 * A one-shot selection: it is cleared when the page at that index is first created.
		 */
		Integer selectedGraphicIndex;
		String selectedGraphicLink;

		Bundle bundle;

		public void setSelectedGraphic(int index, String graphicLink)
		{
			selectedGraphicIndex = index;
			selectedGraphicLink = graphicLink;
		}

		public EurotaxPagerAdapter(FragmentManager fm, TMA_State tmaState, Long mmtGrpID, Integer ktypNr, Integer kher_nr, List<GraphicSub> graphicSubs, Bundle extras)
		{
			super(fm);

			this.tmaState = tmaState;
			this.mmtGrpID = mmtGrpID;
			this.graphicSubs = graphicSubs;
			this.ktypNr = ktypNr;
			this.kher_nr = kher_nr;
			this.bundle = extras;
		}

		@Override
		public Fragment getItem(int position)
		{
			EurotaxSubPicture item = fragments.get(position);

			if(item == null)
			{
				GraphicSub graphicSub = graphicSubs.get(position);

				// Copies the activity's extras so that per-page values never touch the shared
				// bundle; the puts below override any extras under the same keys.
				Bundle bundle = new Bundle(this.bundle);
				// kher_nr and ktypNr are unboxed here, so both must be non-null.
				bundle.putInt(KHERNR_KEY, kher_nr);
				bundle.putInt(KTYPNR_KEY, ktypNr);
				bundle.putParcelable("GRAPHIC_SUB", graphicSub);

				bundle.putLong(MMT_GRP_ID_KEY, F.<Long>defaultIfNull(mmtGrpID, -1L));
				bundle.putInt("the POSITION", position);

				// Each page gets its own copy of tmaState.
				TMA_State.toBundle(tmaState.copy(), bundle);

				item = EurotaxSubPicture.newInstance(bundle);

				// Clearing the index first means only the first creation of that page gets the
				// listener; pages rebuilt later are not reselected.
				if(selectedGraphicIndex != null && selectedGraphicIndex.equals(position))
				{
					selectedGraphicIndex = null;
					final EurotaxSubPicture finalFragment = item;

					item.setOnSensLoaded(new Utils.Action0()
					{
						@Override
						public void perform()
						{
							// Runs when the fragment reports through setOnSensLoaded, selects the
							// stored group link, then removes itself so it fires only once.
							finalFragment.selectGroup(selectedGraphicLink);
							finalFragment.setOnSensLoaded(null);
						}
					});
				}

				fragments.put(position, item);
			}

			return item;
		}

		@Override
		public int getCount()
		{
			// The page count equals the list size; the adapter is only built with a non-null list.
			return graphicSubs.size();
		}
	}
}
