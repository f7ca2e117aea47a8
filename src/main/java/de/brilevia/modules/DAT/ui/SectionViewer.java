/*
 * Shows sections in a grid. They are loaded through a data loader only when the state does not
 * already hold them. A tapped section either opens its detail screen or, when a host callback
 * claims it, is marked checked in the grid. State keeps params, loaded data and the selected
 * section id across bundles, so a restored controller reuses the data and highlights the earlier
 * choice again. showData runs after every refresh and auto-selects the first section only when a
 * callback is set and nothing was selected yet. onDestroy cancels both the view-bound loader and
 * the module loader.
 */
package de.brilevia.modules.DAT.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.DAT.DatModule;
import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.ui.adapter.SectionAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SectionViewer extends Controller<SectionViewer.State>
{
	/**
	 * Created once in init from state.params; getUIDataLoader wraps it with a new ViewDataLoader
	 * on each load.
	 */
	IDataLoader<Void, List<Section>> dataLoader;

	/**
	 * Returning true means the host handled the section. That suppresses the detail screen, and a
	 * non-null callback also turns on grid highlighting.
	 */
	F.Function<Section, Boolean> onItemSelected;
	SectionAdapter adapter;
	GridView gridView;

	public SectionViewer(AppContext appContext, ViewGroup container, Bundle extras)
	{
		super(appContext, container, extras, SectionViewer.State.class);
		init();
	}

	public void setOnItemSelected(F.Function<Section, Boolean> onItemSelected)
	{
		this.onItemSelected = onItemSelected;
	}

	void init()
	{
		dataLoader = getDataLoader(state);
		// The layout goes through ViewDataLoader.wrapContainer on the same container that
		// getUIDataLoader and onDestroy later hand to ViewDataLoader.
		ViewDataLoader.wrapContainer(R.layout.dat_section, container);

		gridView = (GridView) container.findViewById(R.id.gridView);

		adapter = new SectionAdapter(getContext(), null);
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
				SectionViewer.this.onItemSelected(adapter.getItem(position), position);
			}
		});
	}

	void onItemSelected(Section section, int position)
	{
		// The module-call event fires only when the selected id changes, so tapping the current
		// section again does not repeat it.
		if(!Utils.nullSafeEquals(state.selectedItemId, section.Id))
		{
			appContext.getEvents().DAT_GPI_ModuleCall(state.params.tmaState, section.VehicleId);
		}

		state.selectedItemId = section.Id;

		boolean showDetails = true;
		if(onItemSelected != null)
		{
			// A null result counts as not handled, so the details are shown.
			showDetails = !F.defaultIfNull(onItemSelected.perform(section), false);
		}

		if(showDetails)
		{
			// The detail screen gets params from ModuleParams.copy with the tapped section set,
			// and state.params is not assigned a section.
			ModuleParams params = ModuleParams.copy(state.params);
			params.section = section;

			SectionDetailViewer.Fragment.start(appContext, getContext(), params);
		}

		else
		{
			gridView.setItemChecked(adapter.getOriginalPosition(gridView, position), true);
		}
	}

	IDataLoader<Void, List<Section>> getDataLoader(State state)
	{
		return DatModule.get(appContext).getSectionsDataLoader(state.params);
	}

	IDataLoader<Void, List<Section>> getUIDataLoader()
	{
		return new ViewDataLoader<Void, List<Section>>(appContext, container, dataLoader);
	}

	@Override
	public void refresh()
	{
		// Data already in the state, such as data restored from a bundle, is shown without loading
		// again.
		if(state.data != null)
			showData();

		else
		{
			this.getUIDataLoader().load(null, new LoaderCallback<List<Section>>()
			{
				@Override
				public void perform(F.AsyncResult<List<Section>> result)
				{
					// result.Data is stored even when loading failed; if it stays null, the next
					// refresh loads again.
					appContext.onException(result.Exception, getContext());
					state.data = result.Data;

					showData();
				}
			});
		}
	}

	void showData()
	{
		adapter.setItems(state.data, true);

		F.Tuple<Section, Integer> selected = getSelected();
		if(selected != null)
		{
			// A section found with no id remembered can only be the first-item default, so it is
			// selected for real, which fires the event and the callback. A remembered id is only
			// re-highlighted and scrolled to.
			if(state.selectedItemId == null)
			{
				onItemSelected(selected.item1, selected.item2);
			}
			else if(highlightSelected())
			{
				gridView.setItemChecked(selected.item2, true);
				gridView.smoothScrollToPosition(selected.item2.intValue());
			}
		}
	}

	/**
	 * Returns the matching section paired with its display position, converted from the adapter
	 * index. The result is null when the adapter is empty, when a remembered id is not found, or
	 * when there is no id and highlighting is off.
	 */
	F.Tuple<Section, Integer> getSelected()
	{
		int count = adapter.getCount();
		if(count == 0)
			return null;

		if(state.selectedItemId != null)
		{
			for(int index = 0; index < count; index++)
			{
				Section section = adapter.getItem(index);
				if(!state.selectedItemId.equals(section.Id))
					continue;

				return new F.Tuple<Section, Integer>(section, adapter.getDisplayPosition(index));
			}
		}

		else if(highlightSelected())
		{
			return new F.Tuple<Section, Integer>(adapter.getItem(0), adapter.getDisplayPosition(0));
		}

		return null;
	}

	/**
	 * Highlighting is tied to having a callback, because without one a tap leaves the grid for the
	 * detail screen.
	 */
	boolean highlightSelected()
	{
		return onItemSelected != null;
	}

	static Bundle getWrapperBundle(AppContext appContext, ModuleParams params)
	{
		Bundle bundle = new Bundle();

		State state = new State();
		state.params = params;

		toBundle(state, bundle, SectionViewer.class);
		return bundle;
	}

	/**
	 * The selected id uses F.putInteger and F.getInteger so that a null id survives the round
	 * trip. The data list carries the same ArrayList cast requirement on toBundle.
	 */
	public static class State extends ControllerState
	{
		static final String SELECTED_ITEM_ID_KEY = "SELECTED_ITEM_ID";

		ModuleParams params;
		List<Section> data;

		Integer selectedItemId;

		@Override
		public void fromBundle(Bundle bundle)
		{
			params = (ModuleParams) bundle.getParcelable("PARAMS");
			data = bundle.<Section> getParcelableArrayList("DATA");

			selectedItemId = F.getInteger(bundle, SELECTED_ITEM_ID_KEY);
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putParcelable("PARAMS", params);
			bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) data);

			F.putInteger(bundle, SELECTED_ITEM_ID_KEY, selectedItemId);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Both loaders are cancelled: the view wrapper bound to the container and the module
		// loader it wraps.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
	}
}
