package de.brilevia.modules.basket.repository.data;

import de.brilevia.object.BasketArticle;

import java.util.List;

/**
 * The items and options an order was sent with; SendOrderResponse carries it back.
 */
public class SendOrderRequest {

    public List<BasketArticle> Items;
    public OrderOptions Options;

    public SendOrderRequest(List<BasketArticle> items, OrderOptions options) {
        this.Items = items;
        this.Options = options;
    }
}
