/*
 * Builds a master/slave screen with a list of types in the master pane and a link viewer in the
 * slave pane. When a type is selected in typeViewer, linkViewer.refresh is called with that item
 * and its display name, so refresh here reloads only the type viewer and the link viewer follows
 * through that callback. Each child restores from a sub-bundle stored under its class name, the
 * same keys that onSaveInstanceState writes, or else starts from the screen's params.
 */
package de.brilevia.modules.autoData.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

public class AutoDataScreen extends Controller<AutoDataScreen.State> {

	AutoDataTypeViewer typeViewer;
	AutoDataLinkViewer linkViewer;

	public AutoDataScreen(AppContext appContext, ViewGroup container, Bundle args) {
		super(appContext, container, args, State.class);
		init(args);
	}

	void init(Bundle args) {

		// The layout must be inflated before the master and slave panes below can be looked up.
		LayoutInflater.from(getContext()).inflate(R.layout.master_slave_layout_auto, container, true);

		typeViewer = getTypeViewer((ViewGroup) container.findViewById(R.id.master), args);
		linkViewer = getLinkViewer((ViewGroup) container.findViewById(R.id.slave), args);

		// The listener is attached only after both children exist, so linkViewer is set whenever
		// the callback runs.
		initEventListeners();
	}

	void initEventListeners() {

		typeViewer.setOnItemSelected(new F.Action2<AutoDataType, String>() {
			@Override
			public void perform(AutoDataType item, String itemName) {
				linkViewer.refresh(item, itemName);

			}
		});

	}

	AutoDataTypeViewer getTypeViewer(ViewGroup container, Bundle args) {

		// This key matches the one used in onSaveInstanceState; with no args or no entry, a new
		// bundle is built from params.
		Bundle bundle = args != null ? args.getBundle(AutoDataTypeViewer.class.getName()) : null;
		bundle = bundle == null ? AutoDataTypeViewer.getWrapperBundle(appContext, state.params) : bundle;
		return new AutoDataTypeViewer(appContext, container, bundle);

	}

	AutoDataLinkViewer getLinkViewer(ViewGroup container, Bundle args) {

		Bundle bundle = args != null ? args.getBundle(AutoDataLinkViewer.class.getName()) : null;
		bundle = bundle == null ? AutoDataLinkViewer.getWrapperBundle(appContext, state.params) : bundle;
		return new AutoDataLinkViewer(appContext, container, bundle);

	}

	@Override
	public void refresh() {
		// Only the type viewer is refreshed, because its showData selects an item, and that
		// selection then refreshes the link viewer.
		typeViewer.refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each child is saved under its class name, the key that getTypeViewer and getLinkViewer
		// read.
		Controller.onSaveInstanceState(typeViewer, outState, AutoDataTypeViewer.class.getName());
		Controller.onSaveInstanceState(linkViewer, outState, AutoDataLinkViewer.class.getName());

	}

	@Override
	protected void onDestroy() {

		Controller.destroy(typeViewer);
		Controller.destroy(linkViewer);

	}

	/**
	 * The argument bundle holds only the params, under this class through Controller.toBundle.
	 */
	static Bundle getWrapperBundle(ModuleParams params) {

		Bundle result = new Bundle();
		State state = new State();
		state.params = params;

		Controller.toBundle(state, result, AutoDataScreen.class);

		return result;
	}

	public static class State extends ControllerState {

		ModuleParams params;

		@Override
		public void fromBundle(Bundle in) {
			params = in.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle out) {
			out.putParcelable("PARAMS", params);

		}

	}

	public static class Fragment extends ControllerFragment<AutoDataScreen> {

		static Fragment newInstance(String title, ModuleParams params) {

			Fragment result = new Fragment();

			Bundle args = AutoDataScreen.getWrapperBundle(params);
			args.putString("title", title);
			result.setArguments(args);

			return result;

		}

		@Override
		protected AutoDataScreen createController(AppContext appContext, ViewGroup root, Bundle args) {
			return new AutoDataScreen(appContext, root, getBundle(args));
		}

		public static void start(Context context, ModuleParams params) {

			// The title joins the kType name and the autodata label with " - ".
			Fragment fragment = newInstance(String.format("%s - %s", params.kTypeName, context.getString(R.string.textAutodata)), params);
			BaseFragment.startNewFragment(context, fragment);

		}

	}
}
