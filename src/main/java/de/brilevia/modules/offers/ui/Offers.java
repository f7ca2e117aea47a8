/*
 * Hosts the offers pager in a slide-out drawer and keeps the drawer's open flag and the pager
 * position in OffersState across restarts. refresh() hides the whole container when the user lacks
 * rights or there are no offers. Otherwise it decides how the drawer appears: it restores a saved
 * open state, opens with animation for new offers when the config allows, or plays a hint
 * animation. Opening the drawer moves the pager to the saved position.
 */
package de.brilevia.modules.offers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.view.Slider;

public class Offers extends Controller<Offers.OffersState>
{
    OffersViewer offersViewer;
    public Slider slider;

    public Offers(AppContext context, ViewGroup container, Bundle savedInstanceState)
    {
	super(context, container, savedInstanceState, OffersState.class);
	init();
    }

    void init()
    {
	LayoutInflater inflater = LayoutInflater.from(getContext());
	inflater.inflate(R.layout.offers_controller, container, true);

	offersViewer = new OffersViewer(appContext, (ViewGroup) container.findViewById(R.id.offersViewer));

	slider = (Slider) container.findViewById(R.id.slider);
	slider.setOnDrawerOpenListener(new Slider.OnDrawerOpenListener() {

	    @Override
	    public void onDrawerOpened()
	    {
		// state.position changes only through saveToBundle or a restored bundle, so the pager
		// moves to the last saved page, or to -1 if none was saved.
		offersViewer.refresh(state.position.intValue());
	    }
	});

    }

    @Override
    public void refresh()
    {
	boolean visible = TeccatApp.getRights().accessOffers() && !F.isNullOrEmpty(getModule(appContext).getOffers());
	container.setVisibility(visible ? View.VISIBLE : View.GONE);
	if (!visible)
	    return;

	// A non-null opened means state was restored, and the saved choice takes priority over the
	// new-offer and hint behaviours. A saved false leaves the drawer closed without any animation.
	if (state.opened != null)
	{
	    if (state.opened)
		slider.open();
	}
	else if (getModule(appContext).hasNew() && appContext.getConfig().getAppConfig().getShowNewOffer())
	    slider.animateOpen();
	else
	{

	    // Both views run offers_move at the same time. The hidden view is shown only for the
	    // length of that animation and is hidden again when it ends.
	    final View hiddentView = container.findViewById(R.id.hiddenView);
	    hiddentView.setVisibility(View.VISIBLE);

	    Animation hiddenViewAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.offers_move);
	    Animation sliderAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.offers_move);
	    hiddenViewAnimation.setAnimationListener(new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
		    hiddentView.setVisibility(View.GONE);
		}
	    });

	    hiddentView.startAnimation(hiddenViewAnimation);
	    slider.startAnimation(sliderAnimation);
	}

	// Runs on every visible refresh, and after hasNew has been read above.
	getModule(appContext).saveHistory();
    }

    @Override
    public void saveToBundle(Bundle bundle)
    {
	// Copies the live slider and pager state into the fields before the base class writes them to
	// the bundle.
	state.opened = slider.isOpened();
	state.position = offersViewer.getCurrentItem();
	super.saveToBundle(bundle);
    }

    @Override
    protected void onDestroy()
    {
	Controller.destroy(offersViewer);
    }

    @Override
    public boolean onBackPressed()
    {
	// Back first closes an open drawer and consumes the press; only a closed drawer passes it on
	// to the base class.
	boolean result = slider != null && slider.isOpened();
	if (result)
	{
	    slider.animateClose();
	}
	else
	    result = super.onBackPressed();

	return result;
    }

    static OffersModule getModule(AppContext context)
    {
	return OffersModule.get(context);
    }

    public static class OffersState extends Controller.ControllerState
    {
	static final String OPENED_KEY = "SLIDER_OPENED_KEY";
	static final String POSITION_KEY = "PAGER_POSITION_KEY";
	Boolean opened;
	/**
	 * opened starts as null, meaning nothing was saved, and position starts at -1. fromBundle
	 * passes the current values as defaults, so keys missing from the bundle keep them.
	 */
	Integer position = -1;

	@Override
	public void fromBundle(Bundle savedInstanceState)
	{
	    opened = F.getBoolean(savedInstanceState, OPENED_KEY, opened);
	    position = F.getInteger(savedInstanceState, POSITION_KEY, position);
	}

	@Override
	public void toBundle(Bundle savedInstanceState)
	{
	    F.putBoolean(savedInstanceState, OPENED_KEY, opened);
	    F.putInteger(savedInstanceState, POSITION_KEY, position);
	}

    }
}
