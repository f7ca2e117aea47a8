package de.brilevia.app.startup;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

public class GetAvailableLanguagesOperation extends UIOperation<Void>
{
	boolean cancelled;

	public GetAvailableLanguagesOperation(final AppContext appContext, Operation.OperationCallback<Void> cb, Context context)
	{
		// Shows no dialog; the context is the one whose resources take the language.
		super(appContext, cb, context, null);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.loadMsgLoadLanguages);
	}

	@Override
	public void execute() throws Exception
	{
		cancelled = false;
		appContext.getConfig().getLanguageConfig().init(F.defaultIfNull(context, appContext.getContext()), new Utils.Action0()
		{
			@Override
			public void perform()
			{
				// A cancelled chain does not go on when the languages arrive late.
				if (!cancelled)
					performCallback(new F.AsyncResult<Void>((Void) null));
			}
		});
	}

	@Override
	public void cancel()
	{
		super.cancel();
		cancelled = true;
	}
}
