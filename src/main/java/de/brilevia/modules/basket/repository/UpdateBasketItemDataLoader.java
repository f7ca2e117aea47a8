package de.brilevia.modules.basket.repository;

import android.os.Handler;

import de.brilevia.modules.basket.BasketModule;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;

/**
 * Stores the quantity of the given entry in the basket, found by its Key, and returns no data.
 */
public class UpdateBasketItemDataLoader extends AsyncDataLoader<BasketArticle, Void> {

	@Override
	protected Void run(Handler sender, BasketArticle input) throws Exception {
		BasketModule.get(getAppContext()).getBasket().setQuantity(input.Key, input.getQuantity());
		return null;
	}
}
