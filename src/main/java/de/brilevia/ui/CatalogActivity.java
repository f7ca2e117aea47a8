/*
 * Hosts a growing stack of fragments as pages of a ViewPager with a TabPageIndicator: the first
 * page comes from the launch extras, and each later addFragment call trims the stack at the
 * current page and appends a new page. The stack and its tab position live in a CatalogHolder. It
 * survives rotation as the retained non-configuration instance, is otherwise written to and read
 * from the saved-state bundle, or is rebuilt from an app history entry. The values map carries
 * extra data that fragments set and read through setValue/getValue, and it is saved along with the
 * holder. On tablets, saveListHistory stores a snapshot of the stack that onUpdateFromHistory can
 * later restore.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import de.brilevia.app.History.HistoryType;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.CatalogHolder;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.CatalogAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.Popover;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ParcelableMap;
import de.brilevia.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogActivity extends BaseActivity
{
	public static final String	ENABLE_BACK_TAB		= "enableBackTab";
	private static final String	SAVE_LIST_HISTORY_KEY	= "saveListHistory";
	public static final String	SAVE_LIST_POSITION_KEY	= "saveListHistoryPosition";
	public static final String	SAVE_LIST_TITLE_KEY		= "saveListHistoryTitle";
	public static final String	SAVE_LIST_VEHICLE_KEY	= "saveListVehicleKey";

	public static final String	SAVE_LIST_ARTICLE_TOPTEXT_KEY		= "SAVE_LIST_ARTICLE_TOPTEXT_KEY";
	public static final String	SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY	= "SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY";
	public static final String	SAVE_LIST_IS_ARTICLE_KEY			= "SAVE_LIST_IS_ARTICLE_KEY";
	private CatalogHolder		fragmentHolder;
	private ViewPager			pager;
	private CatalogAdapter		adapter;
	private TabPageIndicator	indicator;
	private boolean				hasBackHomeEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Without a login the activity closes at once, and the return keeps the rest of onCreate
		// from running without a layout.
		if (!TeccatApp.getConfig().isLoggedIn())
		{
			finish();
			return;
		}
		// The action bar title is hidden only on phones in portrait orientation.
		if (!TeccatApp.getConfig().isTablet() && Utils.getScreenOrientation(CatalogActivity.this) != Configuration.ORIENTATION_LANDSCAPE)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		setContentView(R.layout.activity_catalog);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = F.defaultIfNull(savedInstanceState, getIntent().getExtras());
		if (bundle != null)
		{
			hasBackHomeEnabled = bundle.getBoolean(CatalogActivity.ENABLE_BACK_TAB);
			// -1 means no history entry is requested, because onUpdateFromHistory ignores negative
			// positions and returns false.
			int historyPagerPostion = bundle.getInt(CatalogActivity.SAVE_LIST_POSITION_KEY, -1);

			boolean isArticle = bundle.getBoolean(CatalogActivity.SAVE_LIST_IS_ARTICLE_KEY, false);
			HistoryType historyType = isArticle ? HistoryType.ARTICLE : HistoryType.CAR;

			// A restored history entry has already set the holder, title and values and started
			// pager setup, so the rest of the bundle handling is skipped.
			if (onUpdateFromHistory(historyType, historyPagerPostion))
			{ return; }
			title = bundle.getString("title");
			// Sources are tried in order: the holder retained across a configuration change, then
			// one stored in savedInstanceState, then a new holder whose first page is the fragment
			// class named under fragmentClassKey.
			fragmentHolder = (CatalogHolder) getLastCustomNonConfigurationInstance();
			if (fragmentHolder == null)
			{
				fragmentHolder = CatalogHolder.fromBundle(savedInstanceState, this);
			}
			values = ParcelableMap.fromBundle(bundle, VALUES_KEY);
			if (fragmentHolder == null)
			{
				fragmentHolder = new CatalogHolder();
				String className = bundle.getString("fragmentClassKey");
				if (!TextUtils.isEmpty(className))
				{
					// The whole bundle becomes the fragment's arguments, so the first page sees
					// the same extras, title included.
					fragmentHolder.addFragment(Fragment.instantiate(this, className, bundle));
				}
			}
			setViewPager();
		}
		else
		{
			// With neither saved state nor launch extras, there is nothing to show.
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent that names a fragment class adds that fragment as a new page; if
		// instantiation fails, the error is printed and the intent is ignored.
		String className = intent.getStringExtra("fragmentClassKey");
		Fragment fragment = null;
		if (!TextUtils.isEmpty(className))
		{
			try
			{
				fragment = Fragment.instantiate(this, className, intent.getExtras());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (fragment != null)
		{
			// Passing true lets the fragment be added even when isActivityVisible() reports false.
			addFragment(fragment, true);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			super.updateBasketBadge();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (fragmentHolder != null)
		{
			// Results go to the fragment on the current page and also to any fragment tagged
			// "basket_fragment".
			Fragment fragment = fragmentHolder.getCurrentFragment();
			if (fragment != null)
			{
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		Fragment basketFragment = getSupportFragmentManager().findFragmentByTag("basket_fragment");
		if (basketFragment != null)
		{
			basketFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first dismisses a popover, then closes the drawer, then steps one page left; only
		// on the first page does it reach the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (Popover.dismiss())
			{
				return true;
			}
			if (super.closeDrawer())
			{
				return true;
			}

			// Stepping back only moves the pager; later pages stay in the holder until addFragment
			// or removeNextFragments trims them.
			if (pager != null && adapter != null && pager.getCurrentItem() > 0)
			{
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("title", title);
		outState.putBoolean(CatalogActivity.ENABLE_BACK_TAB, hasBackHomeEnabled);
		ParcelableMap.toBundle(values, outState, VALUES_KEY);

		// The holder goes into the bundle only when getLastNonConfigurationInstance() returns
		// null.
		if (this.getLastNonConfigurationInstance() == null)
		{
			CatalogHolder.toBundle(outState, fragmentHolder);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		super.onRetainCustomNonConfigurationInstance();
		// Returning the holder lets onCreate get the same fragment instances back through
		// getLastCustomNonConfigurationInstance after a configuration change.
		return fragmentHolder;
	}

	/**
	 * Wird nach anlegen oder rotation aufgerufen
	 */
	private void setViewPager()
	{
		// The old adapter is detached at once; the new one is attached later by setAdapterTask.
		if (pager != null)
		{
			pager.setAdapter(null);
		}
		new setAdapterTask(this).execute();
	}

	/**
	 * doInBackground does nothing, so the task only defers adapter setup to onPostExecute on the
	 * UI thread, after the current call has returned.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void>
	{

		private Context	context;

		public setAdapterTask(Context ctx)
		{
			context = ctx;
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

			if (fragmentHolder == null)
			{ return; }
			try
			{
				// If pager, adapter and indicator already exist, as when a history entry is loaded
				// into a running activity, only a new adapter is attached; otherwise the views are
				// looked up and the page listener is installed once.
				if (adapter != null && pager != null && indicator != null)
				{

					adapter = new CatalogAdapter(getSupportFragmentManager(), fragmentHolder);
					pager.setAdapter(adapter);
					setPagerCurrentItem(pager, fragmentHolder);
				}
				else
				{
					adapter = new CatalogAdapter(getSupportFragmentManager(), fragmentHolder);
					adapter.setContext(context);
					pager = (ViewPager) findViewById(R.id.pager);
					// Up to 100 pages on each side of the current one stay attached, so fragments
					// deeper in the stack are not torn down while paging.
					pager.setOffscreenPageLimit(100);
					pager.setAdapter(adapter);

					indicator = (TabPageIndicator) findViewById(R.id.indicator);
					indicator.setViewPager(pager);
					indicator.setHasBackEnabled(hasBackHomeEnabled);
					indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
					{
						// prevPosition stays -1 until the first selection, so no page gets
						// onPagerHide on that first call.
						int	prevPosition	= -1;

						@Override
						public void onPageSelected(int position)
						{
							if (prevPosition != -1)
							{
								Fragment fragment = fragmentHolder.getFragment(prevPosition);
								if (fragment != null && fragment instanceof BaseFragment)
								{
									BaseFragment baseFragment = (BaseFragment) fragment;
									baseFragment.onPagerHide();
								}
							}
							if (fragmentHolder != null)
							{
								// The selected position is stored in the holder so that saving,
								// restoring and setPagerCurrentItem return to the same tab.
								fragmentHolder.setTabPosition(position);
							}
							Fragment fragment = fragmentHolder.getFragment(position);
							if (fragment != null && fragment instanceof BaseFragment)
							{
								BaseFragment baseFragment = (BaseFragment) fragment;
								baseFragment.onPagerShow();
							}

							prevPosition = position;
							Utils.hideSoftKeyboard(CatalogActivity.this);

						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
						{
						}

						@Override
						public void onPageScrollStateChanged(int state)
						{
						}
					});
					setPagerCurrentItem(pager, fragmentHolder);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		private void setPagerCurrentItem(ViewPager pager, CatalogHolder fragmentHolder2)
		{
			if (pager != null && fragmentHolder2 != null && indicator != null)
			{
				// Moves the pager to the holder's stored tab position and refreshes the tab
				// titles.
				pager.setCurrentItem(fragmentHolder2.getTabPosition());
				indicator.notifyDataSetChanged();
			}
		}

	}

	public synchronized void addFragment(Fragment fragment)
	{
		addFragment(fragment, false);
	}

	public synchronized void addFragment(Fragment fragment, boolean addFromOnNewIntent)
	{
		// A fragment is added only when it comes from onNewIntent or the activity is visible, and
		// when its getId() does not match the holder's next fragment.
		if ((addFromOnNewIntent || isActivityVisible()) && !isFragmentDuplicate(fragment))
		{
			try
			{
				Bundle fragmentArguments = fragment.getArguments();
				if (fragmentArguments != null)
				{
					// The class name is stored under fragmentClassKey, the same key onCreate and
					// the history bundles use to instantiate fragments.
					fragmentArguments.putString("fragmentClassKey", fragment.getClass().getName());
				}
				// The holder is trimmed from the current pager position before the new page is
				// appended, and the pager then jumps to the last page. If pager is still null
				// because setAdapterTask has not yet run, the exception is caught and nothing is
				// added.
				fragmentHolder.removeFromPosToEnd(pager.getCurrentItem());
				fragmentHolder.addFragment(fragment);
				fragmentHolder.goToEnd();
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(adapter.getCount() - 1);
				indicator.notifyDataSetChanged();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private boolean isFragmentDuplicate(Fragment fragment)
	{
		boolean isDuplicate = false;
		// Both getId() values equal to 0 never count as a duplicate; any other equal pair does.
		if (fragmentHolder == null || fragmentHolder.getNextFragment() == null || fragment == null)
		{ return isDuplicate; }
		if (fragmentHolder.getNextFragment().getId() == 0 && fragment.getId() == 0)
		{ return isDuplicate; }
		if (fragmentHolder.getNextFragment().getId() == fragment.getId())
		{
			isDuplicate = true;
		}
		return isDuplicate;
	}

	public synchronized void removeNextFragments()
	{
		if (!isActivityVisible())
		{ return; }
		try
		{
			if (adapter != null)
			{
				// Trims the same way addFragment does, but appends nothing.
				fragmentHolder.removeFromPosToEnd(pager.getCurrentItem());
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(adapter.getCount() - 1);
				indicator.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public String createTitleText(CatType catTypeParam)
	{
		List<String> stringList = new ArrayList<String>();
		if (fragmentHolder != null && pager != null)
		{

			// Joins the "title" arguments of pages 0 up to the current page, where
			// HISTORY_TITLE_REQUIRED is set, and then the vehicle name. For example, titles "Audi"
			// and "A4" with vehicle name "2.0 TDI" give "Audi - A4 - 2.0 TDI".
			for (int i = 0; i <= pager.getCurrentItem(); i++)
			{
				if (pager.getCurrentItem() <= fragmentHolder.getFragmentSize())
				{
					Bundle bundle = fragmentHolder.getFragment(i).getArguments();
					if (bundle.getBoolean("HISTORY_TITLE_REQUIRED", false))
					{
						String text = bundle.getString("title");
						if (!TextUtils.isEmpty(text))
						{
							stringList.add(text);
						}
					}
				}
			}
			stringList.add(catTypeParam.getName());
		}
		return Utils.join(stringList, " - ");
	}

	public String createTypeDetailText(CatType catTypeParam, String delimiter)
	{

		StringBuilder builder = new StringBuilder();
		if (fragmentHolder != null && pager != null)
		{
			// Starts at page 1, so the first page's title is left out. With delimiter ", ",
			// current page 2 and page titles "A" and "B", vehicle name "C" gives "A, B, C".
			for (int i = 1; i <= pager.getCurrentItem(); i++)
			{
				if (pager.getCurrentItem() <= fragmentHolder.getFragmentSize())
				{

					builder.append(fragmentHolder.getFragment(i).getArguments().getString("title"));
					if (i < pager.getCurrentItem())
					{
						builder.append(delimiter);
					}
				}
			}
		}
		builder.append(delimiter).append(catTypeParam.getName());
		return builder.toString();

	}

	/**
	 * Speichere den aktuellen Stand in die History
	 */
	public void saveListHistory(TMA_State tmaStateParam, CatType vehicle, ECatalogType catalogType)
	{
		// History is saved only on tablets.
		if (!TeccatApp.getConfig().isTablet() || fragmentHolder == null)
		{ return; }
		String titleText = createTitleText(vehicle);

		// Nothing is stored when the title is empty or the history already holds this vehicle's
		// type number.
		if (!TextUtils.isEmpty(titleText) && !TeccatApp.getHistory().checkDuplicate(vehicle.getTypeNr()))
		{
			// The snapshot is a new CatalogHolder around fragmentHolder.clone(), trimmed at the
			// current pager position.
			CatalogHolder catalogHolder = new CatalogHolder(fragmentHolder.clone(), true);
			if (pager != null)
			{
				catalogHolder.removeFromPosToEnd(pager.getCurrentItem());
			}
			Fragment currentFragment = fragmentHolder.getFragment(catalogHolder.getTabPosition());
			// Unless the page at the snapshot's tab position is a product group selector, a bundle
			// for that screen is appended. It is built from the vehicle, the catalog type and a
			// copy of the TMA state.
			if (currentFragment == null || !(currentFragment instanceof ProductGroupSelectorScreen.Fragment))
			{

				ModuleParam moduleParam = new ModuleParam();
				moduleParam.CatalogType = catalogType;
				moduleParam.Type = (CatalogType) vehicle;
				moduleParam.TmaState = tmaStateParam.copy();
				Bundle productGrouoSelWrapper = ProductGroupSelectorScreen.getWrapperBundle(moduleParam);
				productGrouoSelWrapper.putString("title", CatalogType.getName(moduleParam.Type));
				productGrouoSelWrapper.putString("fragmentClassKey", ProductGroupSelectorScreen.Fragment.class.getName());
				catalogHolder.addBundleHolder(productGrouoSelWrapper);
			}
			Bundle args = new Bundle();
			// onUpdateFromHistory reads back SAVE_LIST_HISTORY_KEY, "title" and VALUES_KEY from
			// this bundle.
			args.putSerializable(SAVE_LIST_HISTORY_KEY, catalogHolder);
			args.putString(SAVE_LIST_TITLE_KEY, titleText);
			args.putInt(SAVE_LIST_VEHICLE_KEY, vehicle.getTypeNr());
			args.putSerializable("catalogType", catalogType);
			args.putString("title", title);

			if (values != null)
			{
				Map<String, Object> map = new HashMap<String, Object>(values);
				ParcelableMap.toBundle(map, args, VALUES_KEY);
			}

			// Entries are always filed as HistoryType.CAR.
			TeccatApp.getHistory().addHistory(HistoryType.CAR, args);
		}
	}

	@Override
	protected boolean onUpdateFromHistory(HistoryType type, int position)
	{
		if (position >= 0)
		{
			Bundle historyEntry = TeccatApp.getHistory().getHistory(type, position);
			if (historyEntry != null)
			{
				if (fragmentHolder != null)
				{
					// The current fragments are cleared before the stored stack replaces them.
					fragmentHolder.clearAllFragment();
				}

				CatalogHolder holder = (CatalogHolder) historyEntry.getSerializable(SAVE_LIST_HISTORY_KEY);
				// Works on a clone of the stored holder and recreates its fragments for this
				// activity from their bundles.
				holder = holder.clone();
				holder.recreateFragmentsFromBundle(this);
				fragmentHolder = holder;
				title = historyEntry.getString("title");
				setActionBarTitle(title);
				// goToEnd runs before setViewPager, so the tab position that setPagerCurrentItem
				// later reads points at the end.
				holder.goToEnd();
				Map<String, Object> map = ParcelableMap.fromBundle(historyEntry, VALUES_KEY);
				if (map != null)
				{
					this.values = new HashMap<String, Object>(map);
				}
				else
				{
					this.values = null;
				}

				setViewPager();
				return true;
			}
		}
		return false;
	}

	public static <T extends Fragment> void startWithFragment(Context context, Class<T> fragmentClass, Bundle args, String title)
	{
		startWithFragment(context, CatalogActivity.class, fragmentClass, args, title);
	}

	/**
	 * Puts the fragment class under fragmentClassKey and writes the title into the caller's args
	 * bundle, which then becomes the intent's extras.
	 */
	public static <TFragment extends Fragment, TActivity extends CatalogActivity> void startWithFragment(Context context, Class<TActivity> activityClass, Class<TFragment> fragmentClass, Bundle args, String title)
	{
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("fragmentClassKey", fragmentClass.getName());

		if (title != null)
		{
			args.putString("title", title);
		}
		intent.putExtras(args);
		context.startActivity(intent);
	}

	@Override
	public void supportInvalidateOptionsMenu()
	{
		// Menu invalidation is posted to the pager's message queue; while pager is null, the call
		// does nothing.
		if (pager != null)
		{
			pager.post(new Runnable()
			{

				@Override
				public void run()
				{
					CatalogActivity.super.supportInvalidateOptionsMenu();
				}
			});
		}

	}

	public void refreshIndicatorTitles()
	{
		if (indicator != null)
		{
			indicator.notifyDataSetChanged();

		}
	}

	/**
	 * Holds free-form values for fragments; it is created on first setValue and saved in
	 * onSaveInstanceState and in history entries.
	 */
	Map<String, Object>	values;
	final String		VALUES_KEY	= "VALUES";

	public void setValue(String name, Object value)
	{
		if (values == null)
		{
			values = new HashMap<String, Object>();
		}
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(String name)
	{
		if (values == null)
		{ return null; }
		return (T) values.get(name);
	}
}
