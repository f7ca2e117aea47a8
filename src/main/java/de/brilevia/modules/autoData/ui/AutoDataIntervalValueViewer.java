/*
 * Shows a grid of interval values chosen by a type number and a list of sequence numbers, loaded
 * through a module loader tied to the module params. Callers drive it with refresh(type, seqs).
 * When either value differs from the state, the cached list is dropped, pending loads are
 * cancelled and the new selection is stored. Then refresh() either redraws the cache or, if the
 * request built from type and seqs is valid, loads the list and caches it. Type, seqs, params and
 * data are kept in the State bundle, so a recreated viewer can redraw without loading again.
 */
package de.brilevia.modules.autoData.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.autoData.AutoDataModule;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValue;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValuesRequest;
import de.brilevia.modules.autoData.ui.adapter.AutoDataIntervalValueAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * View to display <b>AutoData</b> IntervalValues
 * 
 */
public class AutoDataIntervalValueViewer extends Controller<AutoDataIntervalValueViewer.State>
{
	GridView gridView;
	AutoDataIntervalValueAdapter adapter;

	/**
	 * Takes a request built from state.type and state.seqs; the loader is created once from
	 * params, and only the request changes between selections.
	 */
	IDataLoader<AutoDataIntervalValuesRequest, List<AutoDataIntervalValue>> dataLoader;

	public AutoDataIntervalValueViewer(AppContext context, ViewGroup container, Bundle savedInstanceState)
	{
		super(context, container, savedInstanceState, State.class);
		init();
	}

	void init()
	{
		dataLoader = getDataLoader(state);
		
		ViewDataLoader.wrapContainer(R.layout.autodata_textgroup, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		adapter = new AutoDataIntervalValueAdapter(getContext(), null);
		gridView.setAdapter(adapter);
	}

	IDataLoader<AutoDataIntervalValuesRequest, List<AutoDataIntervalValue>> getDataLoader(State state)
	{
		return AutoDataModule.get(appContext).getAutoDataIntervalValueDataLoader(state.params);
	}
	IDataLoader<AutoDataIntervalValuesRequest, List<AutoDataIntervalValue>> getUIDataLoader()
	{
		return new ViewDataLoader<>(appContext, container, dataLoader);
	}

	/**
	 * Example: with state type 2 and seqs [1,3], a call with type 2 and [1,4] clears the grid and
	 * cancels loads; the same pair again keeps the cached data and just redraws.
	 */
	public void refresh(int type, List<Integer> seqs)
	{
		if (state.type != type || !Utils.nullSafeEquals(state.seqs, seqs))
		{
			// clean must come before refresh() below, otherwise the old non-null data would be
			// redrawn instead of loading the new selection.
			clean();
			state.type = type;
			state.seqs = seqs;
		}
		refresh();
	}
	@Override
	public void refresh()
	{

		if (state.data != null)
			showData();
		else if (new AutoDataIntervalValuesRequest(state.type, state.seqs).isValid())
			getUIDataLoader().load(new AutoDataIntervalValuesRequest(state.type, state.seqs), new LoaderCallback<List<AutoDataIntervalValue>>()
			{

				@Override
				public void perform(F.AsyncResult<List<AutoDataIntervalValue>> result)
				{
					// Errors are reported, but the result is still cached and shown, so a failed
					// load stores whatever result.Data holds.
					appContext.onException(result.Exception, getContext());

					state.data = result.Data;
					showData();

				}
			});

	}
	/**
	 * Resets the cache, cancels both the container-bound and the module loads, and redraws, so the
	 * old selection is not left on screen.
	 */
	void clean()
	{
		state.data = null;
		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
		showData();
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

	public static class State extends ControllerState
	{
		/**
		 * Type and seqs use these constants while params and data use literal keys; toBundle and
		 * fromBundle must use the same key for each.
		 */
		final static String TYPE_KEY = "TYPE";
		final static String SEQS_KEY = "SEQS";

		int type;
		List<Integer> seqs;
		ModuleParams params;
		List<AutoDataIntervalValue> data;

		@Override
		public void fromBundle(Bundle bundle)
		{
			// getInt yields 0 when the key is absent, so a bundle without TYPE acts as type 0.
			type = bundle.getInt(TYPE_KEY);
			seqs = bundle.getIntegerArrayList(SEQS_KEY);
			params = bundle.getParcelable("PARAMS");
			data = bundle.getParcelableArrayList("DATA");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putInt(TYPE_KEY, type);
			bundle.putIntegerArrayList(SEQS_KEY, (ArrayList<Integer>) seqs);
			bundle.putParcelable("PARAMS", params);
			bundle.putParcelableArrayList("DATA", (ArrayList<AutoDataIntervalValue>) data);
		}

	}

	/**
	 * Only params are set; type stays 0 and seqs and data stay null until refresh(type, seqs)
	 * supplies a selection.
	 */
	static Bundle getWrapperBundle(AppContext appContext, ModuleParams params)
	{
		Bundle bundle = new Bundle();

		State s = new State();
		s.params = params;
		toBundle(s, bundle, AutoDataIntervalValueViewer.class);

		return bundle;
	}

}
