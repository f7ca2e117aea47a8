/*
 * Holds the outcome of sending an order: one of the three STATE_ constants, the request that
 * produced it, and optionally an order id and a message. The two-argument constructor leaves order
 * id and message null, and neither constructor sets WebOrder.
 */
package de.brilevia.modules.basket.repository.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SendOrderResponse {
    public static final int STATE_FAILED = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_PARTIAL = 2;


    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    @State
    public int State;

    public WebOrder WebOrder;
    public String Message;
    public String OrderId;
    public SendOrderRequest Request;

    public SendOrderResponse(int state, SendOrderRequest request) {
        this(state, request, null, null);
    }

    public SendOrderResponse(@State int state, SendOrderRequest request, String orderId, String message) {
        this.State = state;
        this.Message = message;
        this.Request = request;
        OrderId = orderId;

    }

}
