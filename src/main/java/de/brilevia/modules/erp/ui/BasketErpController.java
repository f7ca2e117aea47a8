/*
 * Basket variant of ErpController: it shows total prices, hides the promotional price and passes
 * false and true to the base constructor.
 */
package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

public class BasketErpController extends ErpController {

	public BasketErpController(AppContext appContext, ViewGroup container) {
		super(appContext, container, false, true);
	}

	@Override
	protected boolean showTotalPrices() {
		return true;
	}
	
	@Override
	protected boolean showPromotionalPrice() {
		return false;
	}
}
