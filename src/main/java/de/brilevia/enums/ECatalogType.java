/*
 * Catalog types whose ids are powers of two from 1 to 512, so each id is a distinct bit, paired
 * with a string resource id for the display name, which getText resolves through a Context.
 */
package de.brilevia.enums;

import android.content.Context;

import de.brilevia.teccat.core.R;

import java.io.Serializable;

public enum ECatalogType implements Serializable {

    Pkw(1, R.string.textPkw),
    Nkw(2, R.string.textNkw),
    /**
     * Resource id 0 names no string, so getText on Engine, Axle, TruckCab, Gearbox or All makes
     * Context.getString throw Resources.NotFoundException.
     */
    Engine(4, 0),
    Motorcycle(8, R.string.textMotorcycle),
    Axle(16, 0),
    Universal(32, R.string.textUniversal),
    TruckCab(64, 0),
    Gearbox(128, 0),
    All(256, 0),
    Lcv(512, R.string.textLcv);

    private int id;
    public int StringResId;

    ECatalogType(int id, int strTextId) {
        this.id = id;
        this.StringResId = strTextId;
    }

    public Integer getId() {
        return id;
    }

    public String getText(Context ctx) {
        return ctx.getString(StringResId);
    }

    /**
     * Returns null for a null type instead of throwing.
     */
    public static String getText(Context ctx, ECatalogType catalogType) {
        if (catalogType == null)
            return null;
        return catalogType.getText(ctx);
    }
}
