package de.brilevia.modules.cis.repository;

import android.text.TextUtils;

import de.brilevia.config.UserConfig;
import de.brilevia.enums.EKey;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.ws.WebServiceV4Request;

import java.util.Map;

/**
 * Base of the CIS worker requests. Every request names the customer's CIS extern system; the
 * service URL is the one that system names (key Web_Service_CIS_URL), else the catalog service.
 * getData stays null, so WebServiceV4 hands a fresh map to setData.
 */
public abstract class CisRequest<T> extends WebServiceV4Request<T>
{
    public CisRequest(String methodName)
    {
        super(methodName);
    }

    @Override
    public void setData(Map<String, Object> data)
    {
        data.put("ExternalSystemID", getUserConfig().getCISSystemId());
    }

    @Override
    public String getServiceUrl()
    {
        CustomerUserModuleMainExternSystem cis = getUserConfig().getCISExternSystem();
        String url = cis != null ? cis.getKeyValue(EKey.Web_Service_CIS_URL) : null;

        return !TextUtils.isEmpty(url) ? url : super.getServiceUrl();
    }

    UserConfig getUserConfig()
    {
        return getConfig().getUserConfig();
    }
}
