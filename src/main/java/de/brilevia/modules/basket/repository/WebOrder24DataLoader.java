package de.brilevia.modules.basket.repository;

import android.net.Uri;

import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.object.BasketArticle;

import java.util.List;
import java.util.Map;

/**
 * Order mode "24": the basket goes to the web shop as query parameters of the order URL, which
 * opens in the browser.
 */
public class WebOrder24DataLoader extends WebOrderDataLoader {

	public WebOrder24DataLoader(List<BasketArticle> items) {
		super(items);
	}

	@Override
	WebOrder createWebOrder(Uri orderUrl, Map<String, String> parameters) {
		Uri.Builder builder = orderUrl.buildUpon();

		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
		}

		return new WebOrder(builder.build(), null, true);
	}
}
