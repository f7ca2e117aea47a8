package de.brilevia.modules.offers.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.modules.offers.ui.OfferController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;

import java.util.List;

/**
 * One page per offer, each an OfferController; a page loads its images and price when it is
 * shown (or is next to the shown one). destroy() cancels every page's loaders.
 */
public class OffersAdapter extends ControllerPagerAdapter<Offer>
{
    public OffersAdapter(final AppContext appContext, Context context, List<Offer> offers, Bundle bundle)
    {
        super(context, offers, bundle, new F.Function3<Offer, ViewGroup, Bundle, Controller>()
        {
            @Override
            public Controller perform(Offer offer, ViewGroup container, Bundle pageBundle)
            {
                return new OfferController(appContext, container, offer);
            }
        });
    }
}
