package de.brilevia.modules.offers;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.offers.repository.Offers;
import de.brilevia.modules.offers.repository.OffersDataLoader;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.repository.IDataLoader;

import java.util.List;

/**
 * Keeps the offers downloaded at startup and opens the offers screen.
 */
public class OffersModule extends AppModule
{
	Offers offers;

	public OffersModule(AppContext appContext)
	{
		super(appContext);
		offers = new Offers(appContext.getContext());
	}

	public List<Offer> getOffers()
	{
		return offers.getCurrent();
	}

	/**
	 * Sorts the list in place (see Offers.setCurrent) and keeps it.
	 */
	public void setOffers(List<Offer> currentOffers)
	{
		offers.setCurrent(currentOffers);
	}

	/**
	 * Loads the offers from the web service; the startup hands the result to setOffers.
	 */
	public IDataLoader<Void, List<Offer>> getOffersDataLoader()
	{
		return new OffersDataLoader();
	}

	public boolean hasNew()
	{
		return offers.hasNew();
	}

	public void saveHistory()
	{
		offers.saveHistory();
	}

	@Override
	protected void onStart(AppContext appContext, Context context, Object param)
	{
		OffersActivity.start(context);
	}

	public static OffersModule get(AppContext appContext)
	{
		return appContext.getModule(OffersModule.class);
	}
}
