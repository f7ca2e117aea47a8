/*
 * Base for catalog-specific V4 requests whose method name may contain a %s placeholder. Both
 * constructors fill that placeholder with a namespace derived from the catalog type before passing
 * the name to the WebServiceV4Request superclass.
 */
package de.brilevia.method;

import de.brilevia.enums.ECatalogType;
import de.brilevia.ws.WebServiceV4Request;

public abstract class CatalogWebServiceV4Request<T> extends WebServiceV4Request<T> {

    public CatalogWebServiceV4Request(ECatalogType catalog, String methodName) {
        super(formatMehodName(methodName, catalog));
    }

    public CatalogWebServiceV4Request(ECatalogType catalog, String methodName, boolean argsImmutable) {
        super(formatMehodName(methodName, catalog), argsImmutable);
    }

    /**
     * Returns methodName unchanged when the catalog is null, the name is null, or the name has no
     * %s. Otherwise it formats the name, so "Get%sList" with Nkw becomes "GetTrucksList".
     */
    static String formatMehodName(String methodName, ECatalogType catalog) {
        if (catalog == null || methodName == null || !methodName.contains("%s"))
            return methodName;

        return String.format(methodName, getNamespace(catalog));
    }

    /**
     * Pkw, Nkw, Lcv and Motorcycle map to fixed names, and any other constant maps to its
     * toString(). A null catalog yields an empty string, although formatMehodName never passes
     * null.
     */
    static String getNamespace(ECatalogType catalog) {
        if (catalog != null) {
            switch (catalog) {
                case Lcv:
                    return "Lcv";

                case Pkw:
                    return "Cars";

                case Nkw:
                    return "Trucks";

                case Motorcycle:
                    return "Bikes";

                default:
                    return catalog.toString();
            }
        }

        return "";
    }
}
