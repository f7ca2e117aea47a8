/*
 * Shows all offers from OffersModule in a ViewPager with a circle page indicator. The adapter is
 * built once in init from the offers list at that moment. refresh(int) jumps to a page and
 * attaches the indicator, while the plain refresh() does nothing. onDestroy hands cleanup to the
 * adapter.
 */
package de.brilevia.modules.offers.ui;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import de.brilevia.app.AppContext;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.offers.ui.adapter.OffersAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

public class OffersViewer extends StatelessController
{
    ViewPager offersPager;
    OffersAdapter offersAdapter;

    public OffersViewer(AppContext context, ViewGroup container)
    {
	super(context, container);
	init();
    }

    void init()
    {
	LayoutInflater inflater = LayoutInflater.from(getContext());
	inflater.inflate(R.layout.offers_viewpager, container, true);

	offersPager = (ViewPager) container.findViewById(R.id.offers_pager);
	// The pager does not save its own state; the page is restored by the caller through
	// refresh(int), as Offers does.
	offersPager.setSaveEnabled(false);
	offersAdapter = new OffersAdapter(appContext, getContext(), getModule(appContext).getOffers(), bundle);
	offersPager.setAdapter(offersAdapter);
    }

    public void refresh(int position)
    {
	offersPager.setCurrentItem(position);
	CirclePageIndicator bar = (CirclePageIndicator) container.findViewById(R.id.offers_indicator);
	// The indicator is attached only here, not in init, so it appears only after refresh(int) has
	// been called.
	bar.setViewPager(offersPager);
    }

    @Override
    public void refresh()
    {
    }

    public int getCurrentItem()
    {
	return offersPager.getCurrentItem();
    }

    @Override
    protected void onDestroy()
    {
	offersAdapter.destroy();
    }

    public static OffersModule getModule(AppContext context)
    {
	return OffersModule.get(context);
    }
}
