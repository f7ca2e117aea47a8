/*
 * Runs MGetOffers through the shared WebServiceV4 instance in the loader's background run and
 * returns the parsed offer list; the input is Void, so nothing else steers the request.
 */
package de.brilevia.modules.offers.repository;

import android.os.Handler;

import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.modules.offers.repository.ws.MGetOffers;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Downloads the current offers (see MGetOffers).
 */
public class OffersDataLoader extends AsyncDataLoader<Void, List<Offer>> {

	@Override
	protected List<Offer> run(Handler handler, Void input) throws Exception {
		return WebServiceV4.getInstance().getResponseData(new MGetOffers());
	}
}
