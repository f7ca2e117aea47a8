/*
 * Removes one article, identified by its Key, from the app's basket inside the async loader's run
 * step, and returns no data.
 */
package de.brilevia.modules.basket.repository;

import android.os.Handler;

import de.brilevia.modules.basket.BasketModule;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;

public class DeleteBasketItemDataLoader extends AsyncDataLoader<BasketArticle, Void> {

	@Override
	protected Void run(Handler sender, BasketArticle input) throws Exception {
		BasketModule.get(getAppContext()).getBasket().delete(input.Key);
		return null;
	}
}
