package de.brilevia.modules.basket.repository.data;

import android.net.Uri;

/**
 * An order that is finished in a web page. External opens Url in the browser; otherwise the app's
 * web viewer shows Url, or Data as an HTML page with Url as its base when Data is set.
 */
public class WebOrder {

    public boolean External;
    public Uri Url;
    public String Data;

    public WebOrder() {
    }

    public WebOrder(Uri url, String data, boolean external) {
        this.Url = url;
        this.Data = data;
        this.External = external;
    }
}
