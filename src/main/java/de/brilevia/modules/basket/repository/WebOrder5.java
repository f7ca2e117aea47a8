package de.brilevia.modules.basket.repository;

import android.net.Uri;
import android.text.TextUtils;

import de.brilevia.app.AppContext;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.data.WebOrder;

/**
 * Order mode "5": the order is sent to the ERP as usual and then confirmed in the trader's web
 * shop. The order URL (key OrderRecipient) opens in the app's web viewer with the order id the ERP
 * answered as parameter "orderId".
 */
public class WebOrder5 {

	static final String ORDER_MODE = "5";

	/**
	 * Sets response.WebOrder in order mode "5" when an order URL is configured; otherwise the
	 * response stays as it is.
	 */
	public static void setWebOrderUrl(AppContext appContext, SendOrderResponse response) {
		if (response == null || !ORDER_MODE.equals(appContext.getConfig().getUserConfig().getOrderMode()))
			return;

		String orderUrl = appContext.getConfig().getUserConfig().getOrderUrl();
		if (TextUtils.isEmpty(orderUrl))
			return;

		Uri.Builder builder = Uri.parse(orderUrl).buildUpon();
		if (response.OrderId != null)
			builder.appendQueryParameter("orderId", response.OrderId);

		response.WebOrder = new WebOrder(builder.build(), null, false);
	}
}
