/*
 * Startup step that fetches the offers through the offers module's data loader and stores them in
 * that module, or clears them when the user's rights exclude offers. Either way the result goes on
 * through performCallback, so the caller always hears back; a load error is passed on as it came
 * and leaves the stored offers as they were.
 */
package de.brilevia.app.startup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.operations.Operation;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;

import java.util.List;

public class DownloadOffersOperation extends LoaderOperation<Void, List<Offer>>
{
	public DownloadOffersOperation(final AppContext appContext, Operation.OperationCallback<List<Offer>> cb)
	{
		super(appContext, cb);
	}

	@Override
	public String getDescription()
	{
		return appContext.getContext().getString(R.string.loadMsgLoadOffers);
	}

	@Override
	public void execute()
	{
		final OffersModule offersModule = OffersModule.get(appContext);

		// Without the offers right nothing is loaded, and offers of a previous user are dropped.
		if (!appContext.getRights().accessOffers())
		{
			offersModule.setOffers(null);
			// The cast gives the null argument a type, so it binds to the constructor that takes
			// the data.
			performCallback(new F.AsyncResult<List<Offer>>((List<Offer>) null));
			return;
		}

		dataLoader = offersModule.getOffersDataLoader();
		dataLoader.load(null, new LoaderCallback<List<Offer>>()
		{
			@Override
			public void perform(F.AsyncResult<List<Offer>> result)
			{
				// Only a successful load replaces the stored offers; the callback below runs in
				// both cases.
				if (result.Exception == null)
					offersModule.setOffers(result.Data);

				performCallback(result);
			}
		});
	}
}
