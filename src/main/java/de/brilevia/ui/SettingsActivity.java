/*
 * Preferences screen whose header list is built in code from the app configuration: account,
 * language, external system, price, offer and repair-time switches, and a debug service URL.
 * onBuildHeaders fills the list and keeps it in prefHeaders. setListAdapter then replaces the
 * framework adapter with a PreferenceAdapter over those headers, whose switch callback writes
 * toggled values back into the app config. onResume reloads the logo and calls invalidateHeaders,
 * so summaries are rebuilt from current config. The nested list fragments change the language,
 * external system or service URL, restart startup and finish this activity.
 */
package de.brilevia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.PreferenceAdapter;
import de.brilevia.enums.ELanguage;
import de.brilevia.enums.EModule;
import de.brilevia.imageloader.ImageLoader;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.DrawerLayoutPreferenceActivity;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Settings)
public class SettingsActivity extends DrawerLayoutPreferenceActivity {
	/**
	 * Assigned at the end of onBuildHeaders. If it is still null when setListAdapter runs, it is
	 * rebuilt from the incoming adapter's items.
	 */
	public List<Header> prefHeaders;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the up arrow is enabled here; pressing it finishes the activity in
		// onOptionsItemSelected.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	}

	/**
	 * Applies the default or cached logo at once when there is no user logo URL or a custom logo
	 * is already cached. Otherwise it starts a download and applies the logo from the callback.
	 * The actionBar argument is only used on the immediate path, because the callback fetches the
	 * action bar again.
	 */
	public void setCustomLogo(ActionBar actionBar) {
		Config config = getAppContext().getConfig();
		if (TextUtils.isEmpty(config.getUserConfig().getUserLogoUrl()) || config.getCustomLogo() != null) {
			setLogo(actionBar);
			return;
		}
		ImageLoader imageLoader = new ImageLoader(getApplicationContext(), "logo", getAppContext().getImageDownloadHeaders());
		imageLoader.setCallback(new ImageLoader.ImageLoaderCallback() {
			@Override
			public void onResponseLoad(ImageView imageView, Bitmap bitmap) {
			}

			@Override
			public void onResponseBitmap(Bitmap bitmap) {
				getAppContext().getConfig().setCustomLogo(bitmap, getResources());
				setLogo(getSupportActionBar());
			}
		});
		imageLoader.getFullScreenImage(config.getUserConfig().getUserLogoUrl());

	}

	/**
	 * A null action bar is ignored. Otherwise the cached custom logo is used in preference to the
	 * bundled app_logo.
	 */
	void setLogo(ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);

			Drawable customLogo = getAppContext().getConfig().getCustomLogo();
			if (customLogo != null) {
				actionBar.setIcon(customLogo);
			} else {
				actionBar.setIcon(R.drawable.app_logo);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// invalidateHeaders makes the framework call onBuildHeaders again, so the language and
		// external-system summaries reflect changes made in the fragments.
		setCustomLogo(getSupportActionBar());
		invalidateHeaders();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the activity is launched to show one fragment directly, no options menu is created.
		if (getIntent().hasExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT)) {
			return false;
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the menu while the navigation drawer is enabled, so the about item
		// appears only without the drawer.
		return !getAppContext().getConfig().isNavigationDrawerEnabled();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item != null) {
			if (item.getItemId() == android.R.id.home) {

				// There is no return after finish, so execution still reaches the about check and
				// the super call.
				finish();
			}

			if (item.getItemId() == R.id.about) {
				getAppContext().getModule(AboutModule.class).start(getAppContext(), this);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBuildHeaders(List<Header> prefHeaders) {
		Header prefHeader = null;

		if (!getAppContext().getConfig().isNavigationDrawerEnabled()) {
			// && binds tighter than ||. The account section is added when the user is not logged
			// in, or when getLoginAllowed is neither "" nor "0". For example, a logged-in user
			// with "0" gets no account section.
			if (!TeccatApp.getConfig().isLoggedIn() || !TeccatApp.getConfig().getUserConfig().getLoginAllowed().equals("") && !TeccatApp.getConfig().getUserConfig().getLoginAllowed().equals("0")) {
			Header header = new Header();
			header.fragment = LoginScreen.Fragment.class.getName();
			header.title = getString(R.string.textAccount);
			// Opens the login screen fragment, with the login module's args wrapped as its
			// fragment arguments.
			header.fragmentArguments = LoginScreen.getWrapperBundle((ModuleParams) LoginModule.getArgs());
			// In demo mode the summary shows the sign-in label instead of the user's display name.
			header.summary = TeccatApp.getConfig().getAppConfig().getDemoMode()? getString(R.string.textAnmelden): TeccatApp.getConfig().getDisplayUserName();
			prefHeaders.add(header);
			// Titled header with no fragment, id or summary, placed between the account entry and
			// the settings that follow.
			prefHeader = new Header();
			prefHeader.title = getString(R.string.textOther);
			prefHeaders.add(prefHeader);
			}
		}

		prefHeader = new Header();
		prefHeader.fragment = LanguageFragment.class.getName();
		prefHeader.title = getString(R.string.textLanguage);
		prefHeader.summary = TeccatApp.getConfig().getSprName();
		prefHeaders.add(prefHeader);

		// The picker appears only when there is more than one ERP system. The summary stays empty
		// until a system is selected.
		if (TeccatApp.getConfig().getUserConfig().getExternSystemsERP().size() > 1) {
			prefHeader = new Header();
			prefHeader.fragment = ExternSystemFragment.class.getName();
			prefHeader.title = getString(R.string.textExternalSystems);
			prefHeader.summary = TeccatApp.getConfig().getUserConfig().getSelectedExternSys() == null ? "" : TeccatApp.getConfig().getUserConfig().getSelectedExternSys().description;
			prefHeaders.add(prefHeader);
		}

		if (TeccatApp.getConfig().getUserConfig().getShowErp() && !TeccatApp.getConfig().getClientConfig().hidePurchasePriceExceptErpInfos()) {
			prefHeader = new Header();
			prefHeader.title = getString(R.string.textEKAnzeigen);
			// The switch listener in setListAdapter compares keys against the text of this same
			// string resource.
			prefHeader.id = R.string.preference_net_price;
			// On tablets the header gets EmptyFragment, whose view is null. On phones it has no
			// fragment.
			if (TeccatApp.getConfig().isTablet()) {
				prefHeader.fragment = EmptyFragment.class.getName();
			}
			prefHeaders.add(prefHeader);
		}

		if (TeccatApp.getConfig().getUserConfig().getModules(EModule.Offers) == 1) {
			prefHeader = new Header();
			prefHeader.title = getString(R.string.textShowNewOffers);
			prefHeader.id = R.string.preference_show_offer;
			if (TeccatApp.getConfig().isTablet()) {
				prefHeader.fragment = EmptyFragment.class.getName();
			}
			prefHeaders.add(prefHeader);
		}


		// The repair-time section needs both the ShowTk and ShowAw modules set to 1.
		if (TeccatApp.getConfig().getUserConfig().getModules(EModule.ShowTk) == 1 && TeccatApp.getConfig().getUserConfig().getModules(EModule.ShowAw) == 1) {
			prefHeader = new Header();
			prefHeader.title = getString(R.string.textRepairTimes);
			prefHeaders.add(prefHeader);

			prefHeader = new Header();
			prefHeader.title = getString(R.string.textSortAlphabetically);
			prefHeader.id = R.string.preference_rt_abc_sort;
			if (TeccatApp.getConfig().isTablet()) {
				prefHeader.fragment = EmptyFragment.class.getName();
			}

			prefHeaders.add(prefHeader);

		}

		// The debug section appears when debug mode is "1" or a debug service URL is in use.
		if (TeccatApp.getConfig().getUserConfig().getDebugMode().equals("1") || TeccatApp.getConfig().isDebugServiceUrlUsed()) {
			prefHeader = new Header();
			prefHeader.title = getString(R.string.textDebug);
			prefHeaders.add(prefHeader);

			prefHeader = new Header();
			prefHeader.title = getString(R.string.textServiceUrl);
			prefHeader.fragment = SettingsActivity.DebugUrlFragment.class.getName();

			// Without debug mode "1", the URL header stays in the list but loses its fragment and
			// only shows the current service URL as its summary.
			if (!TeccatApp.getConfig().getUserConfig().getDebugMode().equals("1")) {
				prefHeader.fragment = null;
			}
			prefHeader.summary = TeccatApp.getConfig().getServiceUrl();
			prefHeaders.add(prefHeader);
		}

		// Kept so that setListAdapter uses this list instead of reading the headers from the
		// framework's adapter.
		this.prefHeaders = prefHeaders;
	}

	@Override
	public void setListAdapter(ListAdapter adapter) {

		// If onBuildHeaders has not stored a list, the headers are copied from the adapter passed
		// in, with each item cast to Header.
		if (prefHeaders == null) {

			prefHeaders = new ArrayList<Header>();

			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				prefHeaders.add((Header) adapter.getItem(i));
			}
		}

		// The adapter passed in is never installed; this custom adapter replaces it.
		PreferenceAdapter preferenceAdapter = new PreferenceAdapter(this, prefHeaders);
		preferenceAdapter.setSwitchListener(new SwitchPref.SwitchListener() {

			@Override
			public void onCheckedListener(String key, boolean isChecked) {

				// Boolean.valueOf(String.valueOf(isChecked)) gives the same value as isChecked:
				// true becomes "true", which becomes Boolean.TRUE.
				if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_net_price))) {
					TeccatApp.getConfig().getAppConfig().setShowNetPrice(Boolean.valueOf(String.valueOf(isChecked)));
				} else if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_show_offer))) {
					TeccatApp.getConfig().getAppConfig().setShowOffer(Boolean.valueOf(String.valueOf(isChecked)));
				} else if (TextUtils.equals(key, Utils.getString(getApplicationContext(), R.string.preference_rt_abc_sort))) {
					// A key that matches none of the three resources changes nothing.
					TeccatApp.getConfig().getAppConfig().setRTAbcSorting(isChecked);
				}
			}
		});

		super.setListAdapter(preferenceAdapter);
	}

	/**
	 * Lists the configured languages. Picking one sets the language, clears the logged-in flag,
	 * reruns startup and finishes the activity.
	 */
	public static class LanguageFragment extends ListFragment {

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			ArrayAdapter<ELanguage> adapter = new ArrayAdapter<ELanguage>(activity, android.R.layout.simple_list_item_1, TeccatApp.getConfig().getLanguageConfig().getLanguages()) {
				@Override
				public boolean isEnabled(int position) {
					// with a single language only a non-selected entry can be picked
					boolean enabled = getCount() > 1;
					// For example, with three languages every row is enabled, and with a single
					// language that is already selected its row is disabled.
					return enabled ? enabled : getItem(position) != getStaticAppContext().getConfig().getLanguageConfig().getSelected();
				}
			};
			setListAdapter(adapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Any exception from the lookup or cast leaves value null, and execution continues
			// with that value.
			ELanguage value = null;
			try {
				value = (ELanguage) l.getItemAtPosition(position);
			} catch (Exception e) {
			}

			Config config = getStaticAppContext().getConfig();

			config.getLanguageConfig().setLanguage(value, getActivity());
			// The logged-in flag is cleared before performStartup is called with true.
			// overridePendingTransition(0, 0) then suppresses the transition animation.
			config.setLoggedIn(false);

			getStaticAppContext().performStartup(getActivity(), true);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}

	/**
	 * Lists the ERP external systems, with each row showing its item's toString.
	 */
	public static class ExternSystemFragment extends ListFragment {

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			ArrayAdapter<CustomerUserModuleMainExternSystem> adapter = new ArrayAdapter<CustomerUserModuleMainExternSystem>(activity, android.R.layout.simple_list_item_1,
					TeccatApp.getConfig().getUserConfig().getExternSystemsERP());
			setListAdapter(adapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {

			// The position indexes the same config list the adapter was built from in onAttach.
			CustomerUserModuleMainExternSystem externSystem = TeccatApp.getConfig().getUserConfig().getExternSystemsERP().get(position);

			if (externSystem != null) {
				Activity parentActivity = getActivity();

				getStaticAppContext().getConfig().getUserConfig().setSelectedExternSys(externSystem);
				// Unlike the language and debug paths, the logged-in flag is kept here and
				// performStartup gets false.
				getStaticAppContext().performStartup(parentActivity, false);
				parentActivity.overridePendingTransition(0, 0);
				parentActivity.finish();
			}
		}
	}

	/**
	 * Shows an editable service URL. The button saves the typed text as the debug URL, writes the
	 * app config, clears the logged-in flag and reruns startup.
	 */
	public static class DebugUrlFragment extends PreferenceFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Inflated with a null parent, so the container's layout params are not applied to the
			// root.
			View layout = inflater.inflate(R.layout.preference_debug, null);

			EditText editText = (EditText) layout.findViewById(R.id.debug_edittext);
			Button resetButton = (Button) layout.findViewById(R.id.debug_url_button);

			editText.setText(getStaticAppContext().getConfig().getServiceUrl());

			resetButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The click can arrive after the view is gone. The text is read from the
					// current view, not from the editText captured above.
					if (getView() == null)
						return;

					Config config = getStaticAppContext().getConfig();

					EditText editText = (EditText) getView().findViewById(R.id.debug_edittext);
					String url = F.toString(editText.getText());

					// The URL is stored and written to app config before startup reruns.
					config.getAppConfig().setDebugUrl(url);
					config.getAppConfig().write(getActivity());
					config.setLoggedIn(false);

					getStaticAppContext().performStartup(getActivity(), true);
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();

				}
			});

			return layout;
		}
	}

	/**
	 * Provides no view at all. It is set as the fragment for the switch headers on tablets.
	 */
	public static class EmptyFragment extends PreferenceFragment {
		/**
		 * Fragments need a public no-argument constructor so the framework can recreate them.
		 */
		public EmptyFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}
}
