/*
 * Places a HaViewer grid in the master area and a HaDetailViewer in the slave area of one layout,
 * so selecting an item fills the detail pane in place. The selection callback refreshes the detail
 * viewer and reports the selection as handled. Each child's state is read from the saved bundle by
 * the child's class name, or else built fresh from this controller's params. refresh,
 * instance-state saving and destruction are passed on to both children.
 */
package de.brilevia.modules.repairTimes.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

public class HaHaDetailViewer
		extends Controller<HaHaDetailViewer.State>
{
	/**
	 * Master list; its selection drives detailViewer.
	 */
	HaViewer haViewer;
	HaDetailViewer detailViewer;

	public HaHaDetailViewer(
			AppContext appContext,
			ViewGroup container, Bundle bundle)
	{
		super(appContext, container, bundle, State.class);

		init(bundle);
	}

	void init(Bundle bundle)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.master_slave_layout_auto, container, true);

		haViewer = getHaViewer((ViewGroup) container.findViewById(R.id.master), bundle);
		// Both children receive the same incoming bundle and each picks out its own entry.
		detailViewer = getDetailViewer((ViewGroup) container.findViewById(R.id.slave), bundle);

		initEventListeners();
	}

	void initEventListeners()
	{
		haViewer.setOnItemSelected(new F.Function<Ha, Boolean>()
		{

			@Override
			public Boolean perform(Ha param)
			{
				detailViewer.refresh(param);
				// Returning true tells HaViewer the selection is handled, so it highlights the
				// grid cell instead of opening a separate detail fragment.
				return true;
			}
		});
	}

	HaViewer getHaViewer(ViewGroup container, Bundle state)
	{
		// The parameter named state hides the field; the fallback below reaches the controller's
		// own state through this.state.
		if (state != null)
			state = state.getBundle(HaViewer.class.getName());

		// Used when there is no saved bundle or it has no entry for this child: a fresh bundle
		// built from the shared params.
		if (state == null)
			state = HaViewer.getWrapperBundle(this.state.params);

		return new HaViewer(appContext, container, state);
	}

	HaDetailViewer getDetailViewer(ViewGroup container, Bundle state)
	{
		if (state != null)
			state = state.getBundle(HaDetailViewer.class.getName());

		if (state == null)
			state = HaDetailViewer.getWrapperBundle(this.state.params);

		return new HaDetailViewer(appContext, container, state);

	}

	@Override
	public void refresh()
	{
		haViewer.refresh();
		detailViewer.refresh();
	}


	@Override
	public void onSaveInstanceState(Bundle destState)
	{
		// Both children save into the same bundle, and getHaViewer and getDetailViewer read these
		// entries back on the next construction.
		Controller.onSaveInstanceState(haViewer, destState);
		Controller.onSaveInstanceState(detailViewer, destState);
	}

	@Override
	protected void onDestroy()
	{
		Controller.destroy(haViewer);
		Controller.destroy(detailViewer);
	}

	static Bundle getWrapperBundle(
			ModuleParams params)
	{
		Bundle result = new Bundle();

		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, HaHaDetailViewer.class);

		return result;
	}


	public static class State
			extends ControllerState
	{
		ModuleParams params;

		@Override
		public void fromBundle(Bundle src)
		{
			params = src.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle dest)
		{
			dest.putParcelable("PARAMS", params);
		}
	}

	public static class Fragment
			extends
			ControllerFragment<HaHaDetailViewer>
	{
		static Fragment newInstance(String title, ModuleParams params)
		{
			Bundle wrapperBundle = HaHaDetailViewer.getWrapperBundle(params);
			wrapperBundle.putString("title", title);

			Fragment fragment = new Fragment();
			fragment.setArguments(wrapperBundle);
			return fragment;
		}

		@Override
		protected HaHaDetailViewer createController(
				AppContext appContext,
				ViewGroup container, Bundle bundle)
		{
			return new HaHaDetailViewer(appContext, container, getBundle(bundle));
		}

		public static void start(Context context, ModuleParams params)
		{
			// The fragment is titled with the tree title from the params.
			Fragment fragment = newInstance(params.getTreeTitle(), params);

			BaseFragment.startNewFragment(context, fragment);

		}
	}
}
