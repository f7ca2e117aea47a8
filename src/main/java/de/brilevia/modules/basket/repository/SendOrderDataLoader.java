/*
 * Sends the basket as an order. It builds an Order_V1 header from OrderOptions and configuration,
 * and converts the articles with ErpConverter. It then sends both through WebServiceV4 using the
 * V2 or V1 message, as the client config selects. The reply is mapped to a SendOrderResponse and
 * handed to WebOrder5.setWebOrderUrl before it is returned.
 */
package de.brilevia.modules.basket.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderRequest;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.ws.MSendOrder_V1;
import de.brilevia.modules.basket.repository.ws.MSendOrder_V2;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.ws.data.Order_V1;
import de.brilevia.modules.erp.repository.ws.data.SendOrderOut_V1;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SendOrderDataLoader extends AsyncDataLoader<Void, SendOrderResponse> {
	List<BasketArticle> items;

	OrderOptions options;

	public SendOrderDataLoader(List<BasketArticle> items, OrderOptions options) {
		this.items = items;
		this.options = options;
	}

	@Override
	protected SendOrderResponse run(Handler sender, Void input) throws Exception {

		Order_V1 order = new Order_V1();

		String globalLocation = null;
		if (this.options != null) {
			// With a multi-instance basket the stock location moves from the header to
			// globalLocation for the item conversion. The caller's options object is cleared, so a
			// second run with the same options sees no location.
			if (this.getAppContext().getConfig().hasMultiInstanceBasket()) {
				globalLocation = this.options.StockLocation;
				this.options.StockLocation = null;
			}

			if (this.options.Info != null)
				order.OrderMemo = Arrays.asList(this.options.Info);

			order.ShipmentMode = this.options.ShippingMode;
			order.Location = this.options.StockLocation;
			order.OrderID = this.options.OrderId;
			order.PaymentMode = this.options.PaymentMode;
		}

		// A 17-digit UTC timestamp down to milliseconds becomes the id only when the options gave
		// none and direct ordering is off.
		if (order.OrderID == null && !getAppContext().getConfig().getClientConfig().getDirectOrder()) {
			order.OrderID = F.getCurrentDateUTC("yyyyMMddHHmmssSSS");
		}

		if (this.getAppContext().getConfig().getUserConfig().isTMConnect()) {
			UUID uuid = UUID.randomUUID();
			// Each send gets a new random UUID wrapped in the tag, so repeated sends carry
			// different own-order ids.
			order.OwnOrderId = String.format("<UniqueDVSEOrderId>%s</UniqueDVSEOrderId>", uuid);
		}

		// True only in standard order mode with direct ordering off; a null direct-order setting
		// counts as off.
		boolean useOrderGenerateId = getAppContext().getConfig().getUserConfig().isDVSE_ERP_StandardOrderMode()
				&& !F.defaultIfNull(getAppContext().getConfig().getClientConfig().getDirectOrder(), false);

		WebResponse wr;
		if (getAppContext().getConfig().getClientConfig().useSendOrderV2()) {
			wr = new WebServiceV4().getResponse(new MSendOrder_V2(order, ErpConverter.fromBasket(items, globalLocation,
					useOrderGenerateId, EContextId.ContextID_2)));
		} else {
			wr = new WebServiceV4().getResponse(new MSendOrder_V1(order, ErpConverter.fromBasket(items, globalLocation,
					useOrderGenerateId, EContextId.ContextID_2)));
		}

		// A transport or service failure is rethrown, so run fails instead of producing a
		// response.
		if (wr.getException() != null)
			throw wr.getException();

		// Both message versions are read as SendOrderOut_V1; any other payload type throws
		// ClassCastException.
		SendOrderResponse sendOrderResponse = convert((SendOrderOut_V1) wr.getData());
		WebOrder5.setWebOrderUrl(this.getAppContext(), sendOrderResponse);

		return sendOrderResponse;
	}

	/**
	 * Null data yields null, which DirectOrder reports as NoDataFound. Otherwise the state is
	 * always success, OrderId stays null without an Order, and Message is the first memo line.
	 */
	SendOrderResponse convert(SendOrderOut_V1 data) {
		if (data == null)
			return null;

		SendOrderResponse orderResponse = new SendOrderResponse(SendOrderResponse.STATE_SUCCESS,
				new SendOrderRequest(items, options));

		if (data.Order != null) {
			orderResponse.OrderId = data.Order.OrderID;

			if (!F.isNullOrEmpty(data.Order.OrderMemo))
				orderResponse.Message = data.Order.OrderMemo.get(0);
		}

		return orderResponse;
	}
}
