/*
 * Wraps another repository IDataLoader and shows its progress as views: a loading view with
 * optional cancel, an error view with cancel and retry, a retry prompt after cancelling, and a
 * success message. Subclasses decide where the views appear through getContainer, showView and
 * hideView. Each load stores a DataLoaderCallDescriptor, so retry repeats the last request with
 * the same arguments and callback. messageProvider supplies the text for the error and success
 * views. afterConfirmation receives the result when the user confirms a success or dismisses an
 * error.
 */
package de.brilevia.data.loader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.repository.DataLoaderCallDescriptor;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

public abstract class UIDataLoader<TArgs, TData> implements de.brilevia.repository.IDataLoader<TArgs, TData>
{
	AppContext appContext;
	de.brilevia.repository.IDataLoader<TArgs, TData> dataLoader;
	DataLoaderCallDescriptor<TArgs, TData> descriptor;
	LayoutInflater inflater;
	boolean allowCancel;
	boolean allowRetry;

	public String textCancelError;

	/**
	 * Called with the result tagged on the button when the user confirms a success or cancels from
	 * the error view.
	 */
	public F.Action<F.AsyncResult<TData>> afterConfirmation;
	F.Function<F.AsyncResult<TData>, String> messageProvider;

	public UIDataLoader(AppContext appContext, LayoutInflater inflater, de.brilevia.repository.IDataLoader<TArgs, TData> dataLoader)
	{
		this(appContext, inflater, dataLoader, true, true);
	}

	public UIDataLoader(AppContext appContext, LayoutInflater inflater, de.brilevia.repository.IDataLoader<TArgs, TData> dataLoader, boolean allowCancel, boolean allowRetry)
	{
		this.appContext = appContext;
		this.inflater = inflater;

		this.dataLoader = dataLoader;
		this.allowCancel = allowCancel;
		this.allowRetry = allowRetry;
	}

	@Override
	public F.ActionResult<TData> load(TArgs args)
	{
		return null;
	}

	@Override
	public void load(TArgs args, LoaderCallback<TData> callback)
	{
		// The cast selects the Function overload with no start hook.
		load(args, callback, (F.Function<TArgs, Boolean>) null);
	}

	public void loadWithConfirmation(TArgs args, LoaderCallback<TData> callback, F.Function<F.AsyncResult<TData>, String> messageProvider)
	{
		// The provider stays set after this call, so later plain load calls also use it for error
		// and success text.
		this.messageProvider = messageProvider;

		load(args, callback, (F.Function<TArgs, Boolean>) null);
	}

	@Override
	public void load(DataLoaderCallDescriptor<TArgs, TData> descriptor)
	{
		if (descriptor != null)
		{
			load(descriptor.Input, descriptor.Callback, descriptor.OnAsyncStart);
		}
	}

	@Override
	public void load(final TArgs args, final LoaderCallback<TData> callback, final F.Action<TArgs> onAsyncStart)
	{
		// Adapts the Action hook into a Function that runs onAsyncStart, if present, and always
		// returns true.
		load(args, callback, new F.Function<TArgs, Boolean>()
		{
			@Override
			public Boolean perform(TArgs it)
			{
				if (onAsyncStart != null)
				{
					onAsyncStart.perform(it);
				}
				return true;
			}
		});

	}

	@Override
	public void load(final TArgs args, final LoaderCallback<TData> callback, final F.Function<TArgs, Boolean> beforeAsyncStart)
	{
		// Saved before loading so that retryLoader can repeat this exact request.
		descriptor = new DataLoaderCallDescriptor<TArgs, TData>(args, callback, beforeAsyncStart);
		showUILoading();
		dataLoader.load(args, new LoaderCallback<TData>()
		{
			@Override
			public void perform(F.AsyncResult<TData> it)
			{
				// The loading view is hidden before the caller's callback runs. The error or
				// success view is shown only after the callback returns.
				hideView();
				// Uses the callback of the load call that started this request.
				callback.perform(it);

				// Failures are reported to appContext and then shown in the error view. On
				// success, a view is shown only when messageProvider returns non-empty text;
				// otherwise nothing stays on screen.
				if (it.Exception != null)
				{
					appContext.onException(it.Exception, null);
					showUIError(it);
				}

				else
				{
					String resultText = null;
					if (messageProvider != null)
					{
						resultText = F.defaultIfNull(messageProvider.perform(it), null);
					}

					if (!TextUtils.isEmpty(resultText))
					{
						showSuccess(resultText, it);
					}
				}
			}
		}, beforeAsyncStart);
	}

	@Override
	public void cancel()
	{
		de.brilevia.repository.DataLoader.cancel(dataLoader);
	}

	void retryLoader()
	{
		// Does nothing if no load has started yet.
		if (descriptor != null)
		{
			load(descriptor);
		}
	}

	void cancelLoader()
	{
		de.brilevia.repository.DataLoader.cancel(dataLoader);
		hideView();
	}

	abstract ViewGroup getContainer();

	View.OnClickListener onLoadingCancelListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Cancelling during loading replaces the progress view with the retry prompt when
			// retry is allowed.
			cancelLoader();
			if (allowRetry)
			{
				showUIRetry();
			}
		}
	};

	View.OnClickListener onRetryListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			retryLoader();
		}
	};

	View.OnClickListener onErrorCancelListener = new View.OnClickListener()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v)
		{
			cancelLoader();

			if (afterConfirmation != null)
			{
				// The result comes from the tag that showUIError set on the cancel button.
				F.AsyncResult<TData> ar = (F.AsyncResult<TData>) v.getTag(R.id.item);
				afterConfirmation.perform(ar);
			}
		}
	};

	View.OnClickListener onSuccess = new View.OnClickListener()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v)
		{
			hideView();

			F.AsyncResult<TData> ar = (F.AsyncResult<TData>) v.getTag(R.id.item);
			// A success view built without a result closes without calling afterConfirmation.
			if (ar == null)
				return;

			if (afterConfirmation != null)
			{
				afterConfirmation.perform(ar);
			}
		}
	};

	void showUILoading()
	{
		View item = inflater.inflate(R.layout.loader_progress_bar, getContainer(), false);

		// The whole loading view takes the cancel click, not only the cancel button.
		item.findViewById(R.id.cancel).setVisibility(allowCancel ? View.VISIBLE : View.GONE);
		if (allowCancel)
		{
			item.setOnClickListener(onLoadingCancelListener);
		}

		showView(item);
	}

	void showUIError(F.AsyncResult<TData> result)
	{
		View item = inflater.inflate(R.layout.loader_error, getContainer(), false);
		String messageContent = null;
		if (messageProvider != null)
		{
			messageContent = F.defaultIfNull(messageProvider.perform(result), null);
		}
		if (messageContent != null)
		{
			((TextView) item.findViewById(R.id.message)).setText(messageContent);
		}

		View cancel = item.findViewById(R.id.cancel);
		// The button text is textCancelError if set, otherwise "OK" when retry is disabled,
		// otherwise the text from the layout.
		if (textCancelError != null)
		{
			((TextView) cancel).setText(textCancelError);
		}
		else
		{
			if (!allowRetry)
			{
				((TextView) cancel).setText(appContext.getString(R.string.textOk));
			}
		}
		cancel.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
		if (allowCancel)
		{
			cancel.setOnClickListener(onErrorCancelListener);
			// The tag carries the result to onErrorCancelListener for afterConfirmation.
			cancel.setTag(R.id.item, result);
		}

		View retry = item.findViewById(R.id.retry);
		retry.setVisibility(allowRetry ? View.VISIBLE : View.GONE);
		if (allowRetry)
		{
			retry.setOnClickListener(onRetryListener);
		}

		showView(item);
	}

	void showUIRetry()
	{
		View item = inflater.inflate(R.layout.loader_retry, getContainer(), false);
		// Tapping anywhere on the retry view restarts the last request.
		item.setOnClickListener(onRetryListener);

		showView(item);
	}

	void showSuccess(String messageContent)
	{
		showSuccess(messageContent, null);
	}
	
	void showSuccess(String messageContent, F.AsyncResult<TData> result)
	{
		View item = inflater.inflate(R.layout.loader_success, getContainer(), false);

		View ok = item.findViewById(R.id.ok);
		TextView message = (TextView) item.findViewById(R.id.message_text);
		message.setText(messageContent);

		ok.setOnClickListener(onSuccess);
		// The result is tagged here for onSuccess; the one-argument overload tags null.
		ok.setTag(R.id.item, result);

		showView(item);
	}

	abstract void showView(View view);

	abstract void hideView();
}
