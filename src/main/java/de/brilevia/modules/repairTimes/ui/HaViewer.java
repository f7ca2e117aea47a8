/*
 * Loads the list of Ha items with a key-less loader and shows them in a grid through HaAdapter.
 * The state caches the params and the loaded list across bundles, so refresh() reloads only when
 * no list is cached. A click on a grid cell first asks an optional callback; unless it reports the
 * click handled, a HaDetailViewer fragment opens for that item. A link click from the adapter
 * opens an article list for the item's ids, in a new fragment or, failing that, a new
 * CatalogActivity. The nested Fragment offers entry points in the current or a new screen.
 */
package de.brilevia.modules.repairTimes.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.ui.adapter.HaAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class HaViewer
		extends Controller<HaViewer.State>
{

	IDataLoader<Void, List<Ha>> dataLoader;
	HaAdapter adapter;
	GridView gridView;

	/**
	 * Optional; returning true means the caller handled the selection, for example by showing
	 * details in a side pane.
	 */
	F.Function<Ha, Boolean> onItemSelected;

	public HaViewer(
			AppContext appContext,
			ViewGroup container, Bundle bundle)
	{
		super(appContext, container, bundle, State.class);

		init();
	}

	public void setOnItemSelected(F.Function<Ha, Boolean> onItemSelected)
	{
		this.onItemSelected = onItemSelected;
	}

	void init()
	{
		this.dataLoader = getDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.repair_times_ha, container);
		this.gridView = (GridView) container.findViewById(R.id.gridView);
		// The adapter starts with no items; showData() fills it once the list is loaded or
		// restored.
		this.adapter = new HaAdapter(appContext, getContext(), null, state.params);

		gridView.setAdapter(adapter);

		// source 2: AWDOC
		F.setViewVisibility(container.findViewById(R.id.text_awdoc_note), state.params.source == 2);

		initEventListeners();
	}


	void initEventListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onItemSelected(adapter.getItem(position), position);
			}
		});

		adapter.setOnLinkClicked(new F.Action2<Ha, List<Long>>()
		{

			@Override
			public void perform(Ha item, List<Long> arg2)
			{
				startArticleList(item, arg2);

			}
		});
	}

	void onItemSelected(Ha item, int position)
	{
		// A null return counts as false, so both a missing callback and a null answer open the
		// detail fragment.
		if (onItemSelected == null || F.defaultIfNull(onItemSelected.perform(item), false) == false)
		{
			// A copy keeps this viewer's own params free of the selected item.
			ModuleParams params = ModuleParams.copy(state.params);
			params.ha = item;

			HaDetailViewer.Fragment.start(getContext(), params);
		}

		else
			BaseFragment.setSelection(gridView, position, true);
	}

	void startArticleList(Ha ha, List<Long> articleIds)
	{
		// Falls back to Universal when the params carry no catalog type.
		ECatalogType catalogType = F.defaultIfNull(state.params.catalogType, ECatalogType.Universal);

		// Example: the header "Brakes" gives "Brakes - " followed by the localized articles text.
		String title = ha.Header + " - " + getString(R.string.textArticles);

		// source 1: AUTODATA
		final TecCatModule artListModule = (state.params.source == 1) ? TecCatModule.RepairTimes_AUTODATA : TecCatModule.RepairTimes_AWDOC;
		Bundle wrapperBundle = ArticleListController.createFragmentWrapperBundle(
				appContext,
				title,
				catalogType,
				artListModule,
				state.params.tmaState.type,
				articleIds,
				state.params.tmaState.addModule(artListModule));

		// When no new fragment is started here, the same bundle is passed to a new CatalogActivity
		// instead.
		if (BaseFragment.startNewFragment(getContext(), wrapperBundle) == false)
		{
			Intent intent = new Intent(getContext(), CatalogActivity.class);

			intent.putExtras(wrapperBundle);
			getContext().startActivity(intent);
		}
	}

	IDataLoader<Void, List<Ha>> getDataLoader(State state)
	{
		return RepairTimesModule.get(appContext).getHaDataLoader(state.params);
	}

	IDataLoader<Void, List<Ha>> getUIDataLoader()
	{
		return new ViewDataLoader<Void, List<Ha>>(appContext, container, dataLoader);
	}

	@Override
	public void refresh()
	{
		if (state.data != null)
		{
			showData();
			return;
		}

		// The loader takes no key (Void), so null is passed.
		getUIDataLoader().load(null, new LoaderCallback<List<Ha>>()
		{
			@Override
			public void perform(F.AsyncResult<List<Ha>> result)
			{
				appContext.onException(result.Exception, getContext());
				// On failure Data can be null, and the adapter then receives null items.
				state.data = result.Data;
				showData();
			}
		});

	}

	void showData()
	{
		adapter.setItems(state.data, true);
	}



	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}

	static Bundle getWrapperBundle(
			ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, HaViewer.class);

		return result;
	}

	public static class State
			extends ControllerState
	{
		ModuleParams params;
		List<Ha> data;

		@Override
		public void fromBundle(Bundle src)
		{
			params = src.getParcelable("PARAMS");
			// Restores the cached list so refresh() skips loading.
			data = src.<Ha> getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle dest)
		{
			dest.putParcelable("PARAMS", params);
			dest.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) data);
		}
	}


	public static class Fragment
			extends
			ControllerFragment<HaViewer>
	{
		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle wrapperBundle = HaViewer.getWrapperBundle(params);
			wrapperBundle.putString("title", title);

			Fragment fragment = new Fragment();
			fragment.setArguments(wrapperBundle);
			return fragment;
		}

		@Override
		protected HaViewer createController(
				AppContext appContext,
				ViewGroup container, Bundle bundle)
		{
			return new HaViewer(appContext, container, getBundle(bundle));
		}

		public static void start(Context context, ModuleParams params)
		{
			Fragment fragment = newInstance(params.getTreeTitle(), params);

			BaseFragment.startNewFragment(context, fragment);

		}

		public static void startInNewScreen(Context context, ModuleParams params)
		{
			Intent intent = new Intent(context, CatalogActivity.class);

			// Example: the article name "Pump" gives "Pump - " followed by the localized
			// repair-times text.
			final String title = String.format("%s - %s", params.articleName, context.getString(R.string.textRepairTimes));
			intent.putExtras(HaViewer.getWrapperBundle(params));

			// The activity gets the wrapper bundle together with the fragment class name, title
			// and back-tab flag as extras.
			intent.putExtra("enableBackTab", true);
			intent.putExtra("fragmentClassKey", Fragment.class.getName());
			intent.putExtra("title", title);

			context.startActivity(intent);
		}
	}

}
