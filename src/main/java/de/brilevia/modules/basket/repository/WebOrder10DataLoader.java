package de.brilevia.modules.basket.repository;

import android.net.Uri;
import android.text.TextUtils;

import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.object.BasketArticle;

import java.util.List;
import java.util.Map;

/**
 * Order mode "10": the basket is posted to the web shop from a form that submits itself; the form
 * is shown in the app's web viewer, which then shows the shop's answer.
 */
public class WebOrder10DataLoader extends WebOrderDataLoader {

	public WebOrder10DataLoader(List<BasketArticle> items) {
		super(items);
	}

	@Override
	WebOrder createWebOrder(Uri orderUrl, Map<String, String> parameters) {
		return new WebOrder(orderUrl, getPostForm(orderUrl, parameters), false);
	}

	static String getPostForm(Uri orderUrl, Map<String, String> parameters) {
		StringBuilder html = new StringBuilder();
		html.append("<html><body onload=\"document.forms[0].submit()\">");
		html.append(String.format("<form method=\"post\" action=\"%s\">", TextUtils.htmlEncode(orderUrl.toString())));

		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			html.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", TextUtils.htmlEncode(parameter.getKey()), TextUtils.htmlEncode(parameter.getValue())));
		}

		html.append("</form></body></html>");
		return html.toString();
	}
}
