/*
 * Shows the Eurotax graphics of one vehicle type in a paged view, with an EurotaxOptions fragment
 * placed in a navigation drawer. On creation it builds State from the intent extras, installs the
 * fragment, and fetches the car infos in the background unless a car info is already selected.
 * Once data is ready, loadMainPicture sets the title, pager adapter and indicator page, and hands
 * the data to the fragment. The public searchMmt and loadCarId drive later changes: the first
 * opens EurotaxSubActivity for a chosen Mmt, the second switches the selected car info. All of
 * these read and update the shared State.
 */
package de.brilevia.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.eurotax.EurotaxMainPictureAdapter;
import de.brilevia.data.task.MethodCallback;
import de.brilevia.method.eurotax.MGetCarInfo;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.NavigationDrawerFragment;
import de.brilevia.ui.fragment.eurotax.EurotaxOptions;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.IconPageIndicator;
import de.brilevia.ws.MethodWorkerAsync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EurotaxMainActivity extends BaseActivity
{
	public static final String KTYPNR_KEY = "KTYPNR";
	public static final String KHERNR_KEY = "KHERNR";
	
	public static final String CAR_ID_KEY = "CAR_ID";
	public static final String CAR_INFOS_KEY = "CAR_INFOS";

	public static final String GRAPH_TYPE_KEY = "GRAPH_TYPE";

	State state;
	
	ViewPager pager;
		
	NavigationDrawerFragment drawerFragment;

	TMA_State tmaState;
	
	public enum GraphType implements Serializable
	{
		Mechanics, Body, Interior
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		
		// The saved instance state is preferred over the intent extras when it is present.
		tmaState = TMA_State.fromBundle(F.defaultIfNull(savedInstanceState, extras));

		setContentView(R.layout.eurotax_main_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
		// State is built only from the extras, so graph type and car id changes made after
		// creation are not read back from savedInstanceState.
		state = new State(extras);		
		
		pager = (ViewPager)findViewById(R.id.pager);
		
		// Must run after state exists, because the fragment options are taken from it.
		// loadMainPicture later finds this fragment by the frameContainer id.
		setControllerFragment();
		
		drawerFragment = (NavigationDrawerFragment)findViewById(R.id.drawer_layout);
		drawerFragment.setUp(findViewById(R.id.frameContainer), this);

		startWorkers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		
		this.getMenuInflater().inflate(R.menu.eurotax, menu);
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// While isVisible is false, every menu item is reported as not handled.
		if(!isVisible)
			return(false);
		
		if(item != null)
		{
			if (item.getItemId() == android.R.id.home) 
			{
				finish();
				return (true);
			}
			
			if(item.getItemId() == R.id.action_eurotax) 
			{
				toggleEurotaxController();
				return (true);
			}
		}
		
		// Items other than home and the Eurotax action are still reported as handled.
		return true;
	}

	void setControllerFragment()
	{
		Bundle options = new Bundle();

		// A null ktyp_id is stored as -1, the same sentinel State maps back to null.
		options.putInt(KTYPNR_KEY, F.defaultIfNull(state.ktyp_id, -1));	
		options.putSerializable(GRAPH_TYPE_KEY, state.graphType);
		options.putParcelable(EurotaxOptions.CAR_INFO_KEY, state.carInfo);
		options.putString("title", title);
		TMA_State.toBundle(tmaState.copy(), options);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameContainer, EurotaxOptions.newInstance(options));
		ft.commit();

	}
	
	void toggleEurotaxController()
	{
		if(drawerFragment.isDrawerOpen())
			drawerFragment.closeDrawer(0);
		else
		{
			// The drawer is unlocked before opening so it can be shown.
			drawerFragment.unlockDrawer();
			drawerFragment.openDrawer();
		}
	}
	
	/**
	 * Closes the drawer and ignores a null or empty list. A single entry is shown directly;
	 * several entries let the user pick one in a dialog, which then calls showMmt.
	 */
	public void searchMmt(List<Mmt> mmtList)
	{	
		drawerFragment.closeDrawer(0);
		
		if(mmtList == null || mmtList.isEmpty())
			return;

		if(mmtList.size() == 1)
			showMmt(mmtList.get(0));				
		else
		{
			selectMmt(mmtList, new Utils.Action<Mmt>() 
			{
				
				@Override
				public void perform(Mmt mmt)
				{
					showMmt(mmt);						
				}
			});
		}
		
		return;
	}
	
	void selectMmt(final List<Mmt> mmtList, final Utils.Action<Mmt> callback)
	{
		final AlertDialog.Builder builder = Utils.getAlertDialogBuilder(this);
		
		// The title comes from the first entry's SubDesc, so the list must be non-empty, which
		// searchMmt ensures.
		builder.setTitle(mmtList.get(0).SubDesc);
		
		View v = View.inflate(this, R.layout.eurotax_mmt_selection, null);
		builder.setView(v);
		
		final AlertDialog dialog = builder.create();
		setDialog(dialog);
		
		Utils.ensureDialogButtonsTheme(dialog, getResources());
		dialog.show();
		
		ListView listView = (ListView)v.findViewById(R.id.listView);
				
		ArrayAdapter<Mmt> adapter = new ArrayAdapter<Mmt>(this, android.R.layout.simple_list_item_1, mmtList)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				
				TextView textView = (TextView)view.findViewById(android.R.id.text1);
				
				// Rows show LinkDesc rather than the toString text a plain ArrayAdapter would
				// display.
				textView.setText(mmtList.get(position).LinkDesc);
				
				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Mmt mmt = (Mmt)parent.getItemAtPosition(position);
				
				// The dialog is dismissed before the callback, so it is closed before the sub
				// activity starts.
				dialog.dismiss();
				
				callback.perform(mmt);
			}
		});
		
		return;
	}
	
	void showMmt(Mmt mmt)
	{
		// Requires state.carInfo to be set, since its MmtGrpID is read below.
		loadMainPicture(mmt, state.carInfo);
		
		Intent intent = new Intent(this, EurotaxSubActivity.class);

		// All original extras, including the title stored by loadMainPicture, are copied first;
		// the puts below then override individual keys.
		intent.putExtras(getIntent().getExtras());

		intent.putExtra("MMT_GRP_ID", state.carInfo.MmtGrpID);
		intent.putExtra("KTYPNR", state.ktyp_id);
		intent.putExtra("KHERNR", state.kherNr);
		intent.putExtra("MAIN_GRAPHIC_ID", mmt.MainGraphicID);		
		intent.putExtra("GRAPHIC_LINK", mmt.MainGraphicLink);
		intent.putExtra("SUB_GRAPHIC_ID", mmt.SubGraphicID);		
		intent.putExtra("SUB_GRAPHIC_LINK", mmt.SubGraphicLink);
		
		TMA_State.toIntent(tmaState.copy(), intent);
		
		startActivity(intent);
		
		return;
	}
	
	/**
	 * Closes the drawer if it is open, then reselects the car info for carId and reloads the
	 * pager. If there is exactly one car info, that one is chosen whatever carId is.
	 */
	public void loadCarId(Long carId)
	{
		if(drawerFragment.isDrawerOpen())
			drawerFragment.closeDrawer(0);
		
		state.carId = carId;
		state.setCarInfo();

		loadMainPicture(state.graphType, state.carInfo);
		return;
	}
	
	void startWorkers()
	{
		final Utils.Action<List<CarInfo>> onCarInfosLoadedListener = new Utils.Action<List<CarInfo>>()
		{
			@Override
			public void perform(List<CarInfo> carInfos)
			{	
				// The loaded list is ignored here; the picture uses whatever setCarInfo selected.
				loadMainPicture(state.graphType, state.carInfo);

				return;
			}
		};

		getCarInfos(onCarInfosLoadedListener);
		
		return;
	}

	
	void getCarInfos(final Utils.Action<List<CarInfo>> callback)
	{
		// The request is skipped whenever a car info is already selected, for example one taken
		// from the CAR_INFOS extra.
		if(state.carInfo != null)
		{
			callback.perform(state.carInfos);
			return;
		}
		
		final MGetCarInfo m = new MGetCarInfo(state.ktyp_id);
		m.setCallback(new MethodCallback()
		{
			@Override
			public void onResponse()
			{				
				if(m.Response != null)
				{
					// The cast assumes the response is an ArrayList of CarInfo.
					state.carInfos = (ArrayList<CarInfo>)m.Response;
					state.setCarInfo();
				}

				// On a null response the callback still runs with the previous list, possibly
				// null. loadMainPicture then returns early when no car info is selected.
				callback.perform(state.carInfos);
			}
			
			@Override
			public void onError(int errorCode)
			{
				de.brilevia.util.Error.show(errorCode, EurotaxMainActivity.this);
			
				// After the error is shown, onResponse still runs, so the callback fires on
				// failure as well.
				onResponse();
			}
		});
		
		new MethodWorkerAsync().execute(m);
				
		return;
	}
	
	void loadMainPicture(Mmt mmt, CarInfo carInfo)
	{
		// The graph type is taken from whichever car graphic file equals the Mmt's main graphic.
		// For example, a match with InteriorGraphicFile gives Interior and pager page 2. If
		// nothing matches, the previous graph type is kept.
		if(Utils.nullSafeEquals(mmt.MainGraphicFile, carInfo.MechGraphicFile))
			state.graphType = GraphType.Mechanics;
		else if(Utils.nullSafeEquals(mmt.MainGraphicFile, carInfo.InteriorGraphicFile))
			state.graphType = GraphType.Interior;
		else if(Utils.nullSafeEquals(mmt.MainGraphicFile, carInfo.BodyGraphicFile))
			state.graphType = GraphType.Body;		

		loadMainPicture(state.graphType, carInfo);
	}
	
	void loadMainPicture(GraphType type, CarInfo carInfo)
	{
		if(carInfo == null)
			return;
				
		// Starts from the current title and keeps it when Manufacturer is empty. With Manufacturer
		// "A" and TypBez "B", the result is the textEurotaxTitle string followed by " A - B".
		String title = this.title;
		
		if(!TextUtils.isEmpty(carInfo.Manufacturer))
		{
			title = carInfo.Manufacturer;
			
			if(!TextUtils.isEmpty(carInfo.TypBez))
				title += " - " + carInfo.TypBez;
				
			title = getString(R.string.textEurotaxTitle) + " " + title;	
		}
		
		this.title = title;
		getSupportActionBar().setTitle(title);
		// Stored in the intent extras so that the adapter built below and the extras copied in
		// showMmt both carry it.
		getIntent().putExtra("title", title);
		
		// The adapter uses state.carInfo rather than the parameter; every caller here passes
		// state.carInfo, so the two are the same.
		EurotaxMainPictureAdapter adapter = new EurotaxMainPictureAdapter(getSupportFragmentManager(), getIntent().getExtras(), state.carInfo, state.kherNr);

		pager.setAdapter(adapter);

		// page index in the pager: mechanics, body, interior
		int index = 0;
		
		// A null type leaves the pager on page 0.
		if(type != null)
		{
			switch(type)
			{
				case Body:	
					index = 1;
					break;
				case Mechanics:
					index = 0;
					break;
				case Interior:
					index = 2;
					break;
			}
		}
		
		IconPageIndicator indicator = (IconPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager, index);
		
		// The cast relies on setControllerFragment having put an EurotaxOptions fragment in
		// frameContainer.
		EurotaxOptions options = (EurotaxOptions) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
		
		options.loadCarInfo(type, carInfo, state.carInfos);
	}

	/**
	 * Holds the vehicle type number, manufacturer number, selected car id, loaded car infos, the
	 * car info chosen from them, and the current graph type.
	 */
	static class State
	{
		Integer ktyp_id;
		Integer kherNr;

		GraphType graphType;
		Long carId;

		CarInfo	carInfo;
		ArrayList<CarInfo> carInfos;
		
		State(Bundle state)
		{
			if(state == null)
				return;
			
			// -1 is the "absent" sentinel for both integer keys and becomes null.
			this.ktyp_id = Utils.defaultIfEquals(state.getInt(KTYPNR_KEY, -1), -1, null);
			this.kherNr = Utils.defaultIfEquals(state.getInt(KHERNR_KEY, -1), -1, null);

			this.carId = Utils.defaultIfEquals(state.getLong(CAR_ID_KEY, -1), -1L, null);
			this.carInfos = state.getParcelableArrayList(CAR_INFOS_KEY);

			// A missing graph type defaults to Mechanics.
			this.graphType = Utils.defaultIfNull((GraphType)state.getSerializable(GRAPH_TYPE_KEY), GraphType.Mechanics);
			
			setCarInfo();
		}

		// picks the only car info, or the one matching carId
		void setCarInfo()
		{
			// Cleared first so that a stale selection does not survive. With several car infos and
			// no matching CarID, it stays null.
			this.carInfo = null;
			
			if(carInfos == null)
				return;
			
			if(carInfos.size() == 1)
			{
				carInfo = carInfos.get(0);

				return;
			}
			
			if(carId == null)
				return;
			
			for(CarInfo carInfo : carInfos)
				if(carId.equals(carInfo.CarID))
				{
					this.carInfo = carInfo;

					return;
				}			
		}
		
		/**
		 * Writes the same keys and -1 sentinels that the constructor reads, so a bundle written
		 * here rebuilds the same fields.
		 */
		public void toBundle(Bundle bundle)
		{
			bundle.putInt(KTYPNR_KEY, F.defaultIfNull(this.ktyp_id, -1));
			bundle.putInt(KHERNR_KEY, F.defaultIfNull(this.kherNr, -1));
			
			bundle.putLong(CAR_ID_KEY, F.defaultIfNull(this.carId, -1L));
			bundle.putParcelableArrayList(CAR_INFOS_KEY, this.carInfos);

			bundle.putSerializable(GRAPH_TYPE_KEY, graphType);
		}		
	}
}
