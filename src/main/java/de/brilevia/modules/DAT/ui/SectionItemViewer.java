/*
 * Shows a list of section items inside a popover and opens the article catalog either for one
 * tapped item or for every checked item. Popover.show sizes the popover from the item count.
 * getWrapperBundle serializes a State holding params and items, which the constructed controller
 * restores, and refresh pushes state.data into the adapter. The search button appears only for
 * more than one item and is enabled only while some item is checked, kept in step by the adapter's
 * checked-changed callback. Both selection paths build a CatalogActivity intent titled after the
 * first selected item.
 */
package de.brilevia.modules.DAT.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.DAT.ui.adapter.SectionItemAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.PopoverController;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionItemViewer extends Controller<SectionItemViewer.State>
{
	public static class Popover extends PopoverController<SectionItemViewer>
	{
		/**
		 * Puts "title" into the same arguments bundle that already carries the serialized State,
		 * so the popover and controller share one Bundle.
		 */
		static Popover newInstance(AppContext appContext, String header, ModuleParams params, List<SectionItem> items)
		{
			Bundle wrapperBundle = SectionItemViewer.getWrapperBundle(appContext, params,
					items);
			Popover fragment = new Popover();
			wrapperBundle.putString("title", header);
			fragment.setArguments(wrapperBundle);

			return fragment;
		}

		@Override
		protected SectionItemViewer createController(AppContext appContext, ViewGroup container, Bundle bundle)
		{
			SectionItemViewer controller = new SectionItemViewer(appContext, container, getBundle(bundle));
			return controller;
		}

		public static void show(final AppContext appContext, Context context, ViewGroup container, View view,
				final ModuleParams params, final List<SectionItem> items)
		{
			String title = null;
			// Title and search button exist only for several items, so the single-item case gets
			// no title and no extra height.
			int count = F.count(items);
			if(count > 1)
				title = context.getString(R.string.textStueckliste);

			int width = 300;
			// Example: 2 items give min(156, 300) = 156 plus 85 = 241; 5 items cap at 300 plus 85
			// = 385; 1 item gives 78 with nothing added.
			int height = Math.min(count * 78, 300);
			if(count > 1)
				height += 40 + 45;

			// The four values are unpacked by index in the factory below, so their order here
			// (context, title, params, items) must match indexes 0 to 3.
			showInPopover(appContext, context, width, height, container, view,
					new ArrayKey(appContext, title, params, items),
					new F.Function<ArrayKey, PopoverController>()
					{
						@Override
						public PopoverController perform(ArrayKey data)
						{
							return newInstance(
									(AppContext) ArrayKey.get(data, 0),
									(String) ArrayKey.get(data, 1),
									(ModuleParams) ArrayKey.get(data, 2),
									(List<SectionItem>) ArrayKey.get(data, 3));
						}
					});

		}
	}

	SectionItemAdapter adapter;
	ListView listView;

	View searchButton;

	public SectionItemViewer(AppContext appContext, ViewGroup container, Bundle extras)
	{
		super(appContext, container, extras, SectionItemViewer.State.class);
		init();
	}

	void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.dat_section_item_viewer, container, true);

		listView = (ListView) container.findViewById(R.id.listView);

		adapter = new SectionItemAdapter(getContext(), null);
		listView.setAdapter(adapter);

		searchButton = (View) container.findViewById(R.id.search);

		initEventListeners();
	}

	void initEventListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A plain row tap opens the catalog for that one item, without looking at any
				// checkboxes.
				SectionItemViewer.this.onItemSelected(adapter.getItem(position));
			}
		});

		adapter.setOnItemCheckedChanged(new F.Action<Boolean>()
		{
			@Override
			public void perform(Boolean hasChecked)
			{
				// A null report counts as nothing checked.
				searchButton.setEnabled(F.defaultIfNull(hasChecked, false));
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty checked list makes onItemSelected return without starting anything.
				SectionItemViewer.this.onItemSelected(adapter.getCheckedItems());
			}
		});
	}

	void onItemSelected(SectionItem item)
	{
		// Wraps the single tapped item so both click paths share the list-based handler.
		onItemSelected(Arrays.asList(item));
	}

	void onItemSelected(List<SectionItem> items)
	{
		if(F.isNullOrEmpty(items))
			return;

		// Only the first item names the screen: with Text "A" the title is "A - " followed by the
		// articles string.
		String title = String.format("%s - %s", items.get(0).Text, getString(R.string.textArticles));
		ECatalogType catalogType = state.params.catalogType;

		Intent intent = new Intent(getContext(), CatalogActivity.class);
		// Receives the result of TMA_State.copy rather than the instance held in state.params,
		// together with the full selected list.
		Bundle catalogBundle = ArticleListController.createFragmentWrapperBundle(appContext, title,
				catalogType, state.params.tmaState.type,
				items, TMA_State.copy(state.params.tmaState));

		intent.putExtras(catalogBundle);
		getContext().startActivity(intent);
	}

	@Override
	public void refresh()
	{
		adapter.setItems(state.data, true);

		// Visibility follows the same more-than-one rule that the adapter uses to show checkboxes,
		// and the enabled state is re-read from the items' Checked flags.
		F.setViewVisibility(searchButton, adapter.getCount() > 1);
		searchButton.setEnabled(adapter.hasChecked());
	}

	static Bundle getWrapperBundle(AppContext appContext, ModuleParams params, List<SectionItem> items)
	{
		Bundle bundle = new Bundle();

		State state = new State();
		state.params = params;
		state.data = items;

		toBundle(state, bundle, SectionItemViewer.class);
		return bundle;
	}

	/**
	 * Params and data travel under "PARAMS" and "DATA". toBundle casts data to ArrayList, so the
	 * list given to getWrapperBundle must be an ArrayList by the time the state is written, or the
	 * cast throws.
	 */
	public static class State extends ControllerState
	{
		ModuleParams params;
		List<SectionItem> data;

		@Override
		public void fromBundle(Bundle bundle)
		{
			params = (ModuleParams) bundle.getParcelable("PARAMS");
			data = bundle.<SectionItem> getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putParcelable("PARAMS", params);
			bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) data);
		}
	}

	/**
	 * No loader is started here because the items arrive ready-made in the state, so there is
	 * nothing to cancel.
	 */
	@Override
	protected void onDestroy()
	{
	}
}
