/*
 * Lists the AutoDataType entries loaded for the given params and tracks the selected one. If state
 * has no cached data, refresh loads it through a ViewDataLoader that wraps the container, stores
 * the result in state and calls showData. showData fills the adapter and reselects the saved id,
 * or the first item if no id is saved. A selection, by click or by restore, records the id,
 * highlights the row and passes the item and its adapter name to the listener.
 */
package de.brilevia.modules.autoData.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.modules.autoData.ui.adapter.AutoDataTypeAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class AutoDataTypeViewer extends Controller<AutoDataTypeViewer.State> {

	AutoDataTypeAdapter adapter;
	IDataLoader<Void, List<AutoDataType>> dataLoader;

	ListView listView;
	F.Action2<AutoDataType, String> onItemSelected;

	public AutoDataTypeViewer(AppContext appContext, ViewGroup container,
			Bundle args) {
		super(appContext, container, args, State.class);

		init();
	}

	public void setOnItemSelected(
			F.Action2<AutoDataType, String> onItemSelected) {
		this.onItemSelected = onItemSelected;
	}

	void init() {

		// The loader is built once from state; every getUIDataLoader call wraps it, and onDestroy
		// cancels it.
		dataLoader = getDataLoader(state);
		ViewDataLoader.wrapContainer(R.layout.autodata_type, container);

		listView = (ListView) container.findViewById(R.id.listView);

		// The adapter starts with no items until showData supplies them.
		adapter = new AutoDataTypeAdapter(getContext(), null);
		listView.setAdapter(adapter);

		initEventListeners();
	}

	void initEventListeners() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemSelected(adapter.getItem(position));

			}

		});

	}

	IDataLoader<Void, List<AutoDataType>> getDataLoader(State state) {
		return AutoDataModule.get(appContext).getAutoDataTypeDataLoader(
				state.params);
	}

	IDataLoader<Void, List<AutoDataType>> getUIDataLoader() {

		return new ViewDataLoader<Void, List<AutoDataType>>(appContext,
				container, dataLoader);

	}

	void onItemSelected(AutoDataType item) {

		// The id is recorded first so that saved state reflects the selection even when no
		// listener is set.
		state.selectedItemId = item.Id;
		BaseFragment.setSelection(listView, adapter.getPosition(item), true);

		if (onItemSelected != null)
			onItemSelected.perform(item, adapter.getItemName(item));
	}

	@Override
	public void refresh() {
		// Data already held in state, for example from a restored bundle, is shown without loading
		// again.
		if (state.data != null) {
			showData();
		} else {
			getUIDataLoader().load(null,
					new LoaderCallback<List<AutoDataType>>() {
						@Override
						public void perform(
								F.AsyncResult<List<AutoDataType>> result) {
							// The exception is passed to appContext.onException, and the result
							// data is still stored and shown after that.
							appContext.onException(result.Exception,
									getContext());
							AutoDataTypeViewer.this.state.data = result.Data;
							showData();
						}
					});
		}
	}

	void showData() {

		adapter.setItems(state.data, true);

		// The selection is worked out from the items the adapter now holds.
		AutoDataType item = getSelected(adapter.getItems(),
				state.selectedItemId);
		if (item != null)
			onItemSelected(item);

	}

	/**
	 * Returns null for no items, and the first item when no id is saved; otherwise it returns the
	 * first item whose Id matches ignoring case, so "abc" finds "ABC", or null if nothing matches.
	 */
	AutoDataType getSelected(List<AutoDataType> items, String selectedItemId) {

		if (F.count(items) == 0)
			return null;

		if (selectedItemId != null) {
			return F
					.findFirst(
							items,
							selectedItemId,
							new F.Function2<AutoDataType, String, Boolean>() {
								@Override
								public Boolean perform(AutoDataType node,
										String value) {
									return value.equalsIgnoreCase(node.Id);
								}
							});
		} else
			return items.get(0);

	}

	@Override
	protected void onDestroy() {
		// Cancels both the view-bound loader on the container and the underlying data loader.
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);

	}

	/**
	 * The new state holds only params, so the first refresh loads the data and selects the first
	 * item.
	 */
	static Bundle getWrapperBundle(AppContext context, ModuleParams params) {

		Bundle result = new Bundle();
		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, AutoDataTypeViewer.class);

		return result;
	}

	public static class State extends ControllerState {

		static final String SELECTED_ITEM_ID_KEY = "SELECTED_ITEM_ID";

		ModuleParams params;
		String selectedItemId;
		List<AutoDataType> data;

		@Override
		public void fromBundle(Bundle in) {

			params = in.getParcelable("PARAMS");
			data = in.getParcelableArrayList("DATA");

			selectedItemId = in.getString(SELECTED_ITEM_ID_KEY);
		}

		@Override
		public void toBundle(Bundle out) {
			out.putParcelable("PARAMS", params);
			// The cast only succeeds when data is null or an ArrayList.
			out.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) data);

			out.putString(SELECTED_ITEM_ID_KEY, selectedItemId);

		}

	}

}
