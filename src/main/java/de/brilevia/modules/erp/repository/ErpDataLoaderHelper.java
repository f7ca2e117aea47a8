/*
 * Reads and writes the ERP data that is stored on an Article for the quantity named in an
 * ErpLightIn key. Each access locks on that article object, so reads and writes for the same
 * article run one at a time. The list overload pairs keys with data by index.
 */
package de.brilevia.modules.erp.repository;

import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;

import java.util.List;

public class ErpDataLoaderHelper
{
    public static ErpData fromErpLightIn(final ErpLightIn erpIn)
    {
        if (erpIn == null || erpIn.article == null)
            return null;

        // The lock is the article itself, so it also serializes against other code that locks the
        // same article.
        synchronized (erpIn.article)
        {
            return erpIn.article.getErpData(erpIn.Quantity);
        }
    }

    public static void setErpData(ErpLightIn erpIn, final ErpData data)
    {
        if (erpIn == null || erpIn.article == null)
            return;

        synchronized (erpIn.article)
        {
            erpIn.article.setErpData(data, erpIn.Quantity);
        }
    }

    public static void setErpData(List<ErpLightIn> keys, List<ErpData> erpDataList)
    {
        int size = F.count(keys);

        // Nothing is written unless both counts are positive and equal, so mismatched lists are
        // ignored as a whole rather than applied in part.
        if (size > 0 && size == F.count(erpDataList))
        {
            for (int i = 0; i < keys.size(); i++)
            {
                ErpLightIn key = keys.get(i);
                ErpData data = erpDataList.get(i);
                setErpData(key, data);
            }
        }
    }

}
