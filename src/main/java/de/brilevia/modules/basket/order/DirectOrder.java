/*
 * Runs a two-step direct order through the basket module's send-order loader. order() submits the
 * basket, and the server's OrderId decides whether the request was accepted or denied. accept() or
 * reject() then resends with info "1" or "0" and the stored id. One shared callback reads every
 * reply according to the current state, so each entry method sets state before it starts loading.
 * Results reach the listener as onResponse, or as onError with -1 for an empty basket or missing
 * id and -2 for a cancellation.
 */
package de.brilevia.modules.basket.order;

import android.app.Activity;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.enums.EError;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;

import java.util.List;

public class DirectOrder extends Order {

	public interface DirectOrderListener {
		void onResponse(SendOrderResponse result, OrderState state, String message);
		void onError(int code, String message);
	}

	/**
	 * Starts at -1 and is overwritten from each reply's OrderId; when no integer can be taken from
	 * it, it becomes -1 again.
	 */
	int orderID = -1;
	DirectOrderListener listener;

	public enum OrderState {
		Initial,
		RequestDenied,
		RequestAccepted,
		Confirmed,
		Canceled,
		Done
	}

	OrderState state;

	public DirectOrder(Activity activity) {
		super(activity);

		state = OrderState.Initial;
	}


	public OrderState getState() {
		return state;
	}

	public void setOnChangedListener(DirectOrderListener listener) {
		this.listener = listener;
	}

	@Override
	public void order() {
		state = OrderState.Initial;

		// An empty basket reports error -1 without a message and loads nothing, so state stays
		// Initial.
		if (BasketModule.get(getAppContext()).getBasket().getItemCount() <= 0) {
			if (this.listener != null)
				this.listener.onError(-1, null);
			return;
		}

		IDataLoader<Void, SendOrderResponse> loader = getLoader();
		loader.load(null, callback);
	}

	public void accept() {
		state = OrderState.Confirmed;
		// Sends the id from the previous reply, so calling accept before a successful order()
		// sends -1.
		IDataLoader<Void, SendOrderResponse> loader = getLoader("1", orderID);
		// The basket is cleared in the callback once the server confirms the order.
		loader.load(null, callback);
	}

	public void reject() {
		state = OrderState.Canceled;
		IDataLoader<Void, SendOrderResponse> loader = getLoader("0", orderID);
		loader.load(null, callback);
		// Unlike accept, the basket is cleared right away, without waiting for the server's reply.
		BasketModule.get(getAppContext()).getBasket().clear();
	}

	LoaderCallback<SendOrderResponse> callback = new LoaderCallback<SendOrderResponse>() {
		@Override
		public void perform(F.AsyncResult<SendOrderResponse> result) {
			// Without a listener the reply is dropped entirely, so state does not advance and a
			// confirmed order does not clear the basket.
			if (listener == null)
				return;

			if (result.Exception != null) {
				// A failed cancel still ends in Done with -2, so the listener gets the same code
				// whether or not the server answered; other failures leave state unchanged.
				if (state == OrderState.Canceled) {
					state = OrderState.Done;
					listener.onError(-2, null);
					return;
				} else {
					int errorCode = EError.GlobalError.getCode();
					if (result.Exception instanceof WebServiceException)
						errorCode = ((WebServiceException) result.Exception).code;

					listener.onError(errorCode, null);
					return;
				}
			}

			SendOrderResponse r = result.Data;
			if (r == null) {
				listener.onError(EError.NoDataFound.getCode(), null);
				state = OrderState.Done;
				return;
			}

			// Example: OrderId "42" gives 42 and RequestAccepted, "0" gives RequestDenied, and a
			// missing id gives -1 and ends with error -1.
			orderID = F.defaultIfNull(F.toInteger(r.OrderId), -1);

			switch (state) {
			case Initial:
				if (orderID == -1) {
					state = OrderState.Done;
					listener.onError(-1, r.Message);
					return;
				}
				// Order declined
				if (orderID == 0) {
					state = OrderState.RequestDenied;
				} // Order accepted
				else if (orderID > 0) {
					state = OrderState.RequestAccepted;
				}
				listener.onResponse(result.Data, getState(), r.Message);
				break;
			case Confirmed:
				state = OrderState.Done;
				// Only -1 counts as failure here; an id of 0 is still reported as a response and
				// clears the basket.
				if (orderID == -1)
					listener.onError(-1, r.Message);
				else {
					listener.onResponse(result.Data, getState(), r.Message);
					BasketModule.get(getAppContext()).getBasket().clear();
				}
				break;
			case Canceled:
				state = OrderState.Done;
				listener.onError(-2, r.Message);
				break;
			}
		}
	};

	IDataLoader<Void, SendOrderResponse> getLoader() {
		return getLoader(null, null);
	}

	/**
	 * Builds fresh options for each call and reads the current basket articles each time, so
	 * accept and reject resend whatever the basket holds at that moment.
	 */
	IDataLoader<Void, SendOrderResponse> getLoader(String info, Integer id) {
		final OrderOptions options = new OrderOptions();
		options.Info = info;
		options.OrderId = F.toString(id);

		AppContext appContext = getAppContext();

		final BasketModule module = appContext.getModule(BasketModule.class);
		final List<BasketArticle> articles = BasketModule.get(getAppContext()).getBasket().getArticles();
		return module.getSendOrderDataLoader(appContext, articles, options);
	}

	AppContext getAppContext() {
		return TeccatApp.getAppContext();
	}
}
