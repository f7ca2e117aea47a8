package de.brilevia.modules.basket.order;

import android.app.Activity;

/**
 * Base of an order flow started from a screen. order() sends the request; subclasses report the
 * outcome through their own listeners.
 */
public abstract class Order {

	protected Activity activity;

	public Order(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public abstract void order();
}
