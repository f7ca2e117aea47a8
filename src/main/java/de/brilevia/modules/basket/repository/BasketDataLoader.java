/*
 * Background loader with no input that reads the current basket entries through the BasketModule
 * of the loader's app context and hands back their list as its result.
 */
package de.brilevia.modules.basket.repository;

import android.os.Handler;

import de.brilevia.modules.basket.BasketModule;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;

import java.util.List;

/**
 * Returns a copy of the basket's entries in insertion order.
 */
public class BasketDataLoader extends AsyncDataLoader<Void, List<BasketArticle>> {

	@Override
	protected List<BasketArticle> run(Handler sender, Void input) throws Exception {
		return BasketModule.get(getAppContext()).getBasket().getArticles();
	}
}
