/*
 * Runs app startup as a chain of operations, each built by a factory method whose callback
 * inspects the result and returns the next operations plus the completion action passed on
 * unchanged. The chain starts with a session-alive check. It then either resolves a session
 * (optionally picking a debtor and retrying), loads the user and languages, or skips straight to
 * extern-system selection, which is followed by offer download and tree loading. Failures open an
 * error dialog that branches into logout, the login screen or the failed operation again. Dialogs
 * from every UI operation go through onRequestShowDialog, so only one is tracked in dialog, and
 * cancel tears it down together with the running chain.
 */
package de.brilevia.app.startup;

import static de.brilevia.core.F.defaultIfNull;
import static de.brilevia.core.F.isNullOrEmpty;
import static de.brilevia.util.Utils.nullSafeEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.util.Pair;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F.AsyncResult;
import de.brilevia.data.operations.Operation;
import de.brilevia.data.operations.Operation.OperationCallback;
import de.brilevia.data.operations.Operation.OperationContext;
import de.brilevia.enums.EError;
import de.brilevia.modules.login.repository.data.Debtor;
import de.brilevia.modules.login.repository.data.Login;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.object.Trees;
import de.brilevia.object.UserInfo;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.Action;
import de.brilevia.util.Utils.Action0;

import java.util.List;

public class TecCatStartupOperations implements IStartupOperations
{
	/**
	 * Optional hook run just before a dialog is shown; a null hook is skipped.
	 */
	Action0 onRequestVisibility;
	/**
	 * Handed to every dialog-producing operation so their dialogs pass through showDialog and
	 * replace whichever dialog is currently tracked.
	 */
	Action<Dialog> onRequestShowDialog = new Action<Dialog>()
	{
		@Override
		public void perform(Dialog dialog)
		{
			showDialog(dialog);
		}
	};
	/**
	 * Context given to UI operations; cancel clears it, so factory methods called afterwards pass
	 * null.
	 */
	Activity activity;
	/**
	 * Dialog currently shown for startup, or null; read by uiState and dismissed by cancel.
	 */
	Dialog dialog;

	/**
	 * Handle returned by Operation.execute in start; cancel uses it to stop the chain.
	 */
	OperationContext operationContext;

	public TecCatStartupOperations(Activity activity, Action0 onRequestVisibility)
	{
		this.activity = activity;
		this.onRequestVisibility = onRequestVisibility;
	}

	void onRequestVisibility()
	{
		if (onRequestVisibility != null)
			onRequestVisibility.perform();
	}

	/**
	 * Builds the first operation from the global app context and runs it; each callback below
	 * hands its operation.completed on to the next step, so onCompleted travels the whole chain.
	 */
	@Override
	public void start(Action<Exception> onCompleted, Action<String> onProgress)
	{
		operationContext = Operation.execute(onCompleted, onProgress, createIsSessionAlive(TeccatApp.getAppContext()));
	}

	/**
	 * Dismisses the tracked dialog first, then cancels the chain and drops the activity. Called
	 * before start, operationContext is still null, so only the dialog and activity are cleared.
	 */
	@Override
	public void cancel()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		if (operationContext != null)
		{
			operationContext.cancel();
		}
		activity = null;
	}

	/**
	 * True only while a tracked dialog exists and is on screen.
	 */
	@Override
	public boolean uiState()
	{
		return dialog != null && dialog.isShowing();
	}

	/**
	 * The previous dialog is dismissed before the new one is stored, and the visibility hook runs
	 * before show.
	 */
	void showDialog(Dialog createDialog)
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}

		onRequestVisibility();

		dialog = createDialog;

		// createDialog must not be null, since getContext is called on it; button theming happens
		// before show.
		Utils.ensureDialogButtonsTheme(dialog, dialog.getContext().getResources());
		dialog.show();
	}

	/**
	 * Entry step, also re-entered after SetDebugUrl and after logout. An HttpError while the debug
	 * service URL is in use leads to the debug URL step. Any other error opens the login error
	 * dialog. A true result goes straight to extern-system selection. A false or null result
	 * clears the debtor id and requests a new session.
	 */
	IsSessionAliveOperation createIsSessionAlive(AppContext appContext)
	{
		return new IsSessionAliveOperation(appContext, new OperationCallback<Boolean>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Boolean> result)
			{
				Operation nextOp;
				AppContext app = operation.appContext;

				if (result.Exception != null)
				{
					app.onException(result.Exception, null);

					// check if debug server url is used
					if (nullSafeEquals(app.getCode(result.Exception), EError.HttpError.getCode()) && app.getConfig().isDebugServiceUrlUsed())
						return new Pair<Operation[], Action<Exception>>(
								new Operation[] { createSetDebugUrlOperation(app) },
								operation.completed);
					else
						nextOp = createLoginOperationError(app, operation, result.Exception);
				}
				else if (defaultIfNull(result.Data, false))
				{
					nextOp = createSelectExternSystem(app);
				}
				else
				{
					// A dead session drops the stored debtor id before a new session is requested;
					// DebtorLogin sets it again when debtors are offered.
					app.getConfig().getAppConfig().setDebtorId(null);
					nextOp = createGetSession(app);
				}

				return new Pair<Operation[], Action<Exception>>(new Operation[] { nextOp }, operation.completed);
			}
		});
	}

	/**
	 * Stores the session id before checking for an error, so a failed or empty result writes null.
	 * A non-empty debtor list goes through DebtorLogin, which loops back here with the chosen
	 * debtor id set. For example, a Login with two debtors leads to DebtorLogin and then
	 * GetSession again. Otherwise the user is loaded.
	 */
	GetSessionOperation createGetSession(AppContext appContext)
	{
		return new GetSessionOperation(appContext, new OperationCallback<Login>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Login> result)
			{
				AppContext app = operation.appContext;
				Operation nextOp;

				app.getConfig().setSessionId(result.Data != null ? result.Data.SessionId : null);

				if (result.Exception != null)
				{
					app.onException(result.Exception, activity);

					nextOp = createLoginOperationError(app, operation, result.Exception);
					return new Pair<Operation[], Action<Exception>>(new Operation[] { nextOp }, operation.completed);
				}
				else if (result.Data != null && !isNullOrEmpty(result.Data.Debtors))
				{
					nextOp = createDebtorLogin(app, result.Data.Debtors);
				}
				else
				{
					nextOp = createGetUser(app);
				}

				return new Pair<Operation[], Action<Exception>>(new Operation[] { nextOp }, operation.completed);
			}
		});
	}

	/**
	 * On success, marks the config as logged in and fires the login event before languages are
	 * loaded; an error opens the login error dialog instead.
	 */
	GetUserOperation createGetUser(AppContext appContext)
	{
		return new GetUserOperation(appContext, new OperationCallback<UserInfo>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<UserInfo> result)
			{
				AppContext app = operation.appContext;
				Operation nextOp;

				if (result.Exception != null)
				{
					app.onException(result.Exception, activity);

					nextOp = createLoginOperationError(app, operation, result.Exception);
				}
				else
				{
					app.getConfig().setLoggedIn(true);
					app.getEvents().login();
					nextOp = createGetAvailableLanguages(app, activity);
				}

				return new Pair<Operation[], Action<Exception>>(new Operation[] { nextOp }, operation.completed);
			}
		});
	}

	/**
	 * On error, only reports it and returns null, so no follow-up is scheduled. On success, stores
	 * result.Data.Id as the debtor id, which needs Data to be non-null whenever Exception is null,
	 * and then requests a new session.
	 */
	DebtorLoginOperation createDebtorLogin(AppContext appContext, List<Debtor> debtors)
	{
		return new DebtorLoginOperation(appContext, new OperationCallback<Debtor>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Debtor> result)
			{
				AppContext app = operation.appContext;

				if (result.Exception != null)
				{
					operation.appContext.onException(result.Exception, null);
					return null;
				}

				app.getConfig().getAppConfig().setDebtorId(result.Data.Id);

				return new Pair<Operation[], Action<Exception>>(new Operation[] { createGetSession(operation.appContext) }, operation.completed);
			}
		}, debtors, activity, onRequestShowDialog);
	}

	/**
	 * Error step shown as a dialog whose result is the operation to run next. The field starts as
	 * the operation that failed, and each button replaces it before the dialog closes.
	 */
	class LoginOperationError extends UIOperation<Operation>
	{
		Operation operation;
		Exception exception;

		public LoginOperationError(AppContext appContext, OperationCallback<Operation> completed, Context context, Operation operation, Exception ex, Action<Dialog> onRequestShowDialog)
		{
			super(appContext, completed, context, onRequestShowDialog);

			this.operation = operation;
			this.exception = ex;
		}

		/**
		 * Clears the logged-in flag, then builds a dialog whose message stays empty unless the
		 * error code matches UnknownUser. The dialog is not shown directly but handed to
		 * onRequestShowDialog.
		 */
		@Override
		public void execute() throws Exception
		{
			appContext.getConfig().setLoggedIn(false);
			AlertDialog.Builder alertDialogBuilder = Utils.getAlertDialogBuilder(context);

			String title = context.getString(R.string.textFehlerLogin);
			String message = "";

			// check error code
			if (nullSafeEquals(appContext.getCode(exception), EError.UnknownUser.getCode()))
			{
				message = context.getString(R.string.textUnknownUserError);
			}

			TextView messageTv = new TextView(context);
			// The dimension comes back in pixels as a float and is truncated to int for all four
			// sides.
			int padding = (int) context.getResources().getDimension(R.dimen.view_margin);
			messageTv.setPadding(padding, padding, padding, padding);
			messageTv.setText(message);
			messageTv.setTextColor(context.getResources().getColor(R.color.Black));

			alertDialogBuilder.setView(messageTv);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setCancelable(true);
			// textAbmelden picks LogoutOperation, which restarts the chain at the session-alive
			// check.
			alertDialogBuilder.setPositiveButton(context.getString(R.string.textAbmelden), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface di, int which)
				{
					operation = createLogoutOperation(appContext, context);
					cancel(di);
				}
			});
			// textAnmelden picks LoginScreenOperation, whose callback returns null, so nothing is
			// chained after it.
			alertDialogBuilder.setNegativeButton(context.getString(R.string.textAnmelden), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					operation = createLoginOperation(appContext, context);
					cancel(dialog);
				}
			});

			// Cancelling the dialog leaves the field as the failed operation, so that operation is
			// handed back as the next step.
			alertDialogBuilder.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cancel(dialog);
				}
			});

			onRequestShowDialog(alertDialogBuilder.create());
		}

		/**
		 * Every exit of the dialog ends here: dismiss, then report the chosen operation as this
		 * step's result to the callback from createLoginOperationError.
		 */
		@Override
		public void cancel(DialogInterface di)
		{
			super.cancel(di);

			performCallback(new AsyncResult<Operation>(operation));
		}
	}

	/**
	 * Schedules whatever operation the dialog reported; a null result returns null with no
	 * follow-up.
	 */
	LoginOperationError createLoginOperationError(AppContext appContext, Operation operation, Exception ex)
	{
		return new LoginOperationError(appContext, new OperationCallback<Operation>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Operation> result)
			{
				if (result.Data != null)
					return new Pair<Operation[], Action<Exception>>(new Operation[] { result.Data }, operation.completed);

				return null;
			}
		}, activity, operation, ex, onRequestShowDialog);
	}

	/**
	 * Moves on to extern-system selection whatever the result is, including an exception.
	 */
	GetAvailableLanguagesOperation createGetAvailableLanguages(AppContext appContext, Context context)
	{
		return new GetAvailableLanguagesOperation(appContext, new OperationCallback<Void>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Void> result)
			{
				return new Pair<Operation[], Action<Exception>>(new Operation[] { createSelectExternSystem(operation.appContext) }, operation.completed);
			}
		}, context);
	}

	/**
	 * Errors are only reported; offer download and tree loading are scheduled as the next two
	 * operations either way.
	 */
	SelectExternSystemOperation createSelectExternSystem(AppContext appContext)
	{
		return new SelectExternSystemOperation(appContext, new OperationCallback<Integer>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Integer> result)
			{
				AppContext app = operation.appContext;

				if (result.Exception != null)
				{
					app.onException(result.Exception, null);
				}

				return new Pair<Operation[], Action<Exception>>(new Operation[] { createDownloadOffers(app), createGetTrees(app) }, operation.completed);
			}
		}, activity, onRequestShowDialog);
	}

	/**
	 * Whatever this step returns, the session-alive check runs again afterwards.
	 */
	SetDebugUrlOperation createSetDebugUrlOperation(AppContext appContext)
	{
		return new SetDebugUrlOperation(appContext, new OperationCallback<String>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<String> result)
			{
				return new Pair<Operation[], Action<Exception>>(new Operation[] { createIsSessionAlive(operation.appContext) }, operation.completed);
			}
		}, activity, onRequestShowDialog);
	}

	/**
	 * End of the chain: this callback and the one in createGetTrees return null, so nothing
	 * follows them.
	 */
	DownloadOffersOperation createDownloadOffers(AppContext appContext)
	{
		return new DownloadOffersOperation(appContext, new OperationCallback<List<Offer>>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<List<Offer>> result)
			{
				return null;
			}
		});
	}

	GetTreesOperation createGetTrees(AppContext appContext)
	{
		return new GetTreesOperation(appContext, new OperationCallback<Trees>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Trees> result)
			{
				return null;
			}
		});
	}

	/**
	 * Also an end point, because its callback returns null.
	 */
	LoginScreenOperation createLoginOperation(AppContext appContext, Context context)
	{
		return new LoginScreenOperation(appContext, new OperationCallback<Void>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Void> result)
			{
				return null;
			}
		}, context);
	}

	/**
	 * After logout, the chain starts over with a fresh session-alive check.
	 */
	LogoutOperation createLogoutOperation(AppContext appContext, Context context)
	{
		return new LogoutOperation(appContext, new OperationCallback<Void>()
		{
			@Override
			public Pair<Operation[], Action<Exception>> perform(Operation operation, AsyncResult<Void> result)
			{
				return new Pair<Operation[], Action<Exception>>(new Operation[] { createIsSessionAlive(operation.appContext) }, operation.completed);
			}
		}, context);
	}
}
