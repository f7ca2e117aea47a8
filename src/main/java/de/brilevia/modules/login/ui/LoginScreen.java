/*
 * Shows a login form that writes trader id, customer id, user name and password into the app
 * config, reruns the app startup through performStartup and finishes the hosting activity; logout
 * clears the same values and switches on demo mode the same way. The controller is built by the
 * nested Activity or Fragment from a Bundle made by getWrapperBundle or from saved state, and
 * State restores the ModuleParams from it. refresh copies those params into the fields and shows
 * or hides the controls. The views must first be looked up by init, which the constructor runs.
 * Forgot-password either calls a configured URL in the background or opens an email chooser.
 */
package de.brilevia.modules.login.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.core.RunnableActions;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.data.ws.soap.SoapHttpOK;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerPreferenceFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

public class LoginScreen extends Controller<LoginScreen.State>
{
	/**
	 * Carries the ModuleParams through bundle round-trips, and fromBundle and toBundle must use
	 * the same "PARAMS" key.
	 */
	public static class State extends Controller.ControllerState
	{
		ModuleParams params;

		@Override
		public void fromBundle(Bundle bundle)
		{
			params = bundle.getParcelable("PARAMS");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putParcelable("PARAMS", params);
		}
	}

	EditText traderId;
	EditText customerId;
	EditText userName;
	EditText password;
	View forgotPassword;
	View login;
	View logout;

	public LoginScreen(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
	{
		super(appContext, container, savedInstanceState, State.class);

		init();
	}

	void init()
	{
		// Runs before the lookups below, which search container for the ids of the login layout.
		ViewDataLoader.wrapContainer(R.layout.login, container, appContext);

		traderId = ((EditText) container.findViewById(R.id.traderId));
		customerId = ((EditText) container.findViewById(R.id.customerId));
		userName = ((EditText) container.findViewById(R.id.userName));
		password = ((EditText) container.findViewById(R.id.password));
		forgotPassword = container.findViewById(R.id.forgotPassword);
		login = container.findViewById(R.id.login);
		logout = container.findViewById(R.id.logout);

		initEventListeners();
	}

	void initEventListeners()
	{
		// LISTENER
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				login();
			}
		});

		logout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logout();
			}
		});

		// LISTENER
		forgotPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				forgotPassword();
			}
		});

		password.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Either an action id equal to R.id.login or IME_NULL is treated as a submit. The
				// previous forgot-password message is cleared, the keyboard is hidden and the same
				// login as the button runs. Returning true consumes the event, and any other
				// action returns false so the default handling goes on.
				if (actionId == (R.id.login) || actionId == EditorInfo.IME_NULL)
				{
					((TextView)Utils.ViewHolder.get(container, R.id.forgotPasswordMessage)).setText("");

					Utils.hideSoftKeyboard(getContext());

					LoginScreen.this.login();

					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void refresh()
	{
		showLogo();

		// Demo mode counts as logged out even when the config reports a login, so in demo mode the
		// login button shows and the fields stay editable.
		boolean loggedIn = appContext.getConfig().isLoggedIn() && !appContext.getConfig().getAppConfig().getDemoMode();

		F.setViewVisibility(login, !loggedIn);
		F.setViewVisibility(logout, loggedIn);

		// lock auth params in loggedIn state
		traderId.setEnabled(!loggedIn);
		customerId.setEnabled(!loggedIn);
		userName.setEnabled(!loggedIn);
		password.setEnabled(!loggedIn);

		// Outside demo mode the fields are overwritten from state.params on every refresh, which
		// also drops edits not yet saved, so state.params must be non-null here.
		if (!appContext.getConfig().getAppConfig().getDemoMode())
		{
			traderId.setText(state.params.TraderId);
			customerId.setText(state.params.CustomerId);
			userName.setText(state.params.UserName);
			password.setText(state.params.Password);
		}

		F.setViewVisibility(container.findViewById(R.id.helpNote), appContext.getConfig().isFirstRunAfterUpdate());
		
		F.setViewVisibility(traderId, appContext.getConfig().isCosySystemType());
		// The customer id field is hidden only when the configured customer id is exactly "0". A
		// null value becomes "" and, like an empty one, keeps the field visible.
		F.setViewVisibility(customerId, !F.defaultIfNullOrEmpty(appContext.getConfig().getClientConfig().getCustomerId(), "").equals("0"));

		// The forgot-password link appears only in demo mode, and only when the user config allows
		// it.
		F.setViewVisibility(forgotPassword, (appContext.getConfig().getAppConfig().getDemoMode() && appContext.getConfig().getUserConfig().showForgotPassword()));

		if (loggedIn)
			Utils.hideSoftKeyboard(getContext());
	}

	void showLogo()
	{
		ImageView logo = (ImageView) Utils.ViewHolder.get(container, R.id.image);

		if (appContext.getConfig().getCustomLogo() != null)
		{
			logo.setImageDrawable(appContext.getConfig().getCustomLogo());
		}
		else
		{
			logo.setImageResource(R.drawable.cat_logo);
		}
	}

	void login()
	{
		if (validate())
		{
			// Only runs after validate passes. All values are written and saved and demo mode is
			// switched off before performStartup runs, and then the activity hosting this screen
			// is finished.
			appContext.getConfig().getAppConfig().setTraderId(F.toInteger(F.toString(traderId.getText())));
			appContext.getConfig().getAppConfig().setCustID(customerId.getText().toString());
			appContext.getConfig().getAppConfig().setUsername(userName.getText().toString());
			appContext.getConfig().getAppConfig().setPassword(password.getText().toString());
			appContext.getConfig().getAppConfig().setDemoMode(false);
			appContext.getConfig().getAppConfig().write(getContext());

			appContext.performStartup(getContext(), true);

			getActivity().finish();
		}
	}

	void logout()
	{
		// Mirrors login: trader id and search context become null, the text values become empty,
		// demo mode is switched on, and everything is saved before the restart.
		appContext.getConfig().getAppConfig().setTraderId(null);
		appContext.getConfig().getAppConfig().setCustID("");
		appContext.getConfig().getAppConfig().setUsername("");
		appContext.getConfig().getAppConfig().setPassword("");
		appContext.getConfig().getAppConfig().setDemoMode(true);
		appContext.getConfig().getAppConfig().setSearchContext(null);
		appContext.getConfig().getAppConfig().write(getContext());

		appContext.performStartup(getContext(), true);

		getActivity().finish();
	}

	boolean validate()
	{
		// All three checks run even after one fails, so each short field gets its own error. Each
		// failing field also requests focus, in the order password, user name, customer id, so
		// focus ends on the last one that failed. For example, password "a" and user name "" both
		// fail, and focus ends on the user name field. Each field needs at least 2 characters, and
		// customer id is checked only while it is visible.
		boolean isvalidated = true;

		if (password.getText().length() < 2)
		{
			password.setError(getString(R.string.textPasswordZuKurz));
			password.requestFocus();

			isvalidated = false;
		}

		if (userName.getText().length() < 2)
		{
			userName.setError(getString(R.string.textUsernameZuKurz));
			userName.requestFocus();

			isvalidated = false;
		}

		if (customerId.getVisibility() == View.VISIBLE && customerId.getText().length() < 2)
		{
			customerId.setError(getString(R.string.textCustomerIdTooShort));
			customerId.requestFocus();

			isvalidated = false;
		}

		return isvalidated;
	}

	void forgotPassword()
	{
		String kundenNr = F.toString(customerId.getText());
		String username = F.toString(userName.getText());

		// Each missing entry is added with a leading CRLF. For example, a visible empty customer
		// id and user name "x" give the prompt text followed by "\r\n" and the customer id label.
		String missingEntry = "";

		((TextView)Utils.ViewHolder.get(container, R.id.forgotPasswordMessage)).setText("");

		if (customerId.getVisibility() == View.VISIBLE && TextUtils.isEmpty(kundenNr))
			missingEntry += "\r\n" + getString(R.string.textCustomerId);

		if (TextUtils.isEmpty(username))
			missingEntry += "\r\n" + getString(R.string.textBenutzername);

		// When anything is missing, the message is shown both in the text view and as a toast, and
		// no request or email follows.
		if (!TextUtils.isEmpty(missingEntry))
		{
			String message = getString(R.string.textProvideForgotPasswordInfo) + missingEntry;

			((TextView)Utils.ViewHolder.get(container, R.id.forgotPasswordMessage)).setText(message);

			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

			return;
		}

		forgotPassword(kundenNr, username);
	}

	/**
	 * With a URL configured, the {customerno} and {username} placeholders are replaced with
	 * Uri-encoded values. For example, "a b" is inserted as "a%20b". The customer number is
	 * replaced only when non-null.
	 */
	void forgotPassword(String kundenNr, String username)
	{
		String fpUrl = appContext.getConfig().getUserConfig().getForgotPasswordUrl();

		if (!TextUtils.isEmpty(fpUrl))
		{
			if (kundenNr != null)
				fpUrl = fpUrl.replace("{customerno}", Uri.encode(kundenNr));

			fpUrl = fpUrl.replace("{username}", Uri.encode(username));

			// The loading indicator shown here is hidden again in the result callback.
			ViewDataLoader.showLoading(container);

			(new RunnableActions.BaseActionAsync<String, String>()
			{
				@Override
				public String run(Handler handler, String url) throws Exception
				{
					return SoapHttpOK.get(url);
				}
			}).run(fpUrl, new F.Action<F.AsyncResult<String>>()
			{
				@Override
				public void perform(F.AsyncResult<String> result)
				{
					// Once the activity is destroyed the callback does nothing, so it never
					// touches views or shows toasts for a dead screen.
					if (Utils.isDestroyed(getActivity()))
						return;

					ViewDataLoader.hideLoading(container);

					String rmsg = getString(R.string.textMailSendFailed);

					// Only a response body of exactly "OK" counts as success. Any other body, or
					// no data, shows the failure message.
					if ("OK".equals(result.Data))
					{
						rmsg = getString(R.string.textMailSendSuccess);
					}

					Toast.makeText(getContext(), rmsg, Toast.LENGTH_LONG).show();
				}
			});
		}

		else
		{
			// Without a URL an email is built instead. The recipient is set only when the feedback
			// address is not empty. The body holds the customer id line only when a customer id is
			// present, then the user name and a fixed text.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			final String feedbackEmail = TeccatApp.getConfig().getUserConfig().getFeedbackEmail();

			if (!feedbackEmail.equals(""))
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{feedbackEmail});

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.textForgotYourPassword));

			StringBuilder content = new StringBuilder();

			if (!F.isNullOrEmpty(kundenNr))
				content.append(String.format("%s: %s\r\n", getString(R.string.textCustomerId), kundenNr));

			content.append(String.format("%s: %s\r\n\r\n", getString(R.string.textBenutzername), username));
			content.append(getString(R.string.textILostMyPassword));

			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());
			emailIntent.setType("plain/text");
			getContext().startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
		}
	}

	@Override
	protected void onDestroy()
	{
	}

	/**
	 * Activity host: createController reads the bundle from saved state or the intent, and start
	 * and getIntent wrap the params with getWrapperBundle.
	 */
	@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.User)
	public static class Activity extends ControllerActivity<LoginScreen>
	{
		@Override
		protected LoginScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
		{
			return new LoginScreen(appContext, container, getBundle(savedInstanceState, getIntent()));
		}

		public static void start(Context context, ModuleParams params)
		{
			show(context, Activity.class, LoginScreen.getWrapperBundle(params));
		}

		public static Intent getIntent(Context context, ModuleParams params)
		{
			return getIntent(context, Activity.class, LoginScreen.getWrapperBundle(params));
		}
	}

	public static class Fragment extends ControllerPreferenceFragment<LoginScreen>
	{

		@Override
		protected LoginScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
		{
			// Saved state takes precedence over the fragment arguments, and the arguments are used
			// only when savedInstanceState is null.
			return new LoginScreen(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()));
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);

			// Fills the form once the view exists.
			controller.refresh();
		}
	}

	/**
	 * Builds the Bundle that State.fromBundle reads back, keyed for LoginScreen.
	 */
	public static Bundle getWrapperBundle(ModuleParams params)
	{
		LoginScreen.State state = new LoginScreen.State();
		state.params = params;

		return Controller.toBundle(state, LoginScreen.class);
	}
}
