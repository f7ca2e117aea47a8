/*
 * Adjusts the typefaces of a price label and a promotion price label according to the configured
 * trader id. Labels of every other trader keep their current typefaces.
 */
package de.brilevia.modules.erp;

import android.graphics.Typeface;
import android.widget.TextView;

import de.brilevia.app.AppContext;

public class Helper {

    /**
     * Für Händler 607: Grundpreis fett hervorheben (Bold), Aktionspreis normal
     */
    public static void setPriceHighlights(AppContext context, TextView txtPrice, TextView txtPricePromotion) {
        Integer traderId = context.getConfig().getClientConfig().getTraderId();

        // Comparing from the constant's side means a null trader id simply fails the test instead
        // of throwing on unboxing.
        if (Integer.valueOf(607).equals(traderId)) {
            txtPrice.setTypeface(null, Typeface.BOLD);
            txtPricePromotion.setTypeface(null, Typeface.NORMAL);
        }
    }
}
