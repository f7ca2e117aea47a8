package de.brilevia.modules.basket.repository;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.basket.repository.data.SendOrderRequest;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the web orders (order modes "10" and "24"): nothing is sent to the ERP; the basket is
 * handed to the trader's web shop at the order URL (key OrderRecipient) together with the order
 * user name and password. The reply carries the WebOrder the basket screen opens. Its state is
 * STATE_PARTIAL, because the order is only finished in the web page: the basket screen empties
 * the basket when that page is closed without an error.
 */
abstract class WebOrderDataLoader extends AsyncDataLoader<Void, SendOrderResponse> {

	List<BasketArticle> items;

	WebOrderDataLoader(List<BasketArticle> items) {
		this.items = items;
	}

	@Override
	protected SendOrderResponse run(Handler sender, Void input) throws Exception {
		AppContext appContext = getAppContext();
		String orderUrl = appContext.getConfig().getUserConfig().getOrderUrl();

		if (TextUtils.isEmpty(orderUrl))
			throw new Exception(appContext.getString(R.string.textOrderFailed));

		SendOrderResponse response = new SendOrderResponse(SendOrderResponse.STATE_PARTIAL, new SendOrderRequest(items, null));
		response.WebOrder = createWebOrder(Uri.parse(orderUrl), getParameters(appContext, items));

		return response;
	}

	abstract WebOrder createWebOrder(Uri orderUrl, Map<String, String> parameters);

	/**
	 * The login first, then four fields per basket line, numbered from 0, e.g.
	 * items[0][traderPartNr]. Deposit lines are left out: the shop adds its deposits itself.
	 */
	static Map<String, String> getParameters(AppContext appContext, List<BasketArticle> items) {
		Map<String, String> result = new LinkedHashMap<>();
		result.put("username", appContext.getConfig().getUserConfig().getOrderUsername());
		result.put("password", appContext.getConfig().getUserConfig().getOrderPassword());

		int index = 0;
		for (BasketArticle item : getOrderItems(items)) {
			String prefix = String.format("items[%s]", index++);
			result.put(prefix + "[traderPartNr]", F.defaultIfNull(item.article.KArtNr, ""));
			result.put(prefix + "[supplierId]", String.valueOf(item.article.EinspNr));
			result.put(prefix + "[partNr]", F.defaultIfNull(item.article.EArtNr, ""));
			result.put(prefix + "[quantity]", String.valueOf(item.getQuantity()));
		}

		return result;
	}

	static List<BasketArticle> getOrderItems(List<BasketArticle> items) {
		List<BasketArticle> result = new ArrayList<>();
		if (items != null) {
			for (BasketArticle item : items) {
				if (!item.IsDepositArticle)
					result.add(item);
			}
		}
		return result;
	}
}
