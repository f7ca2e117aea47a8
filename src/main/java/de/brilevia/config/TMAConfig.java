/*
 * Loads the TMA web service URL, user name and password from string resources; test and production
 * builds use tma_service_url, while any other build type uses tma_service_url_test.
 */
package de.brilevia.config;

import android.content.Context;

import de.brilevia.app.BuildType;
import de.brilevia.teccat.core.R;

public class TMAConfig {
    public String WebServiceUrl;
    public String UserName;
    public String Password;

    public TMAConfig(Context context) {
        if (BuildType.isTest() || BuildType.isProd()) {
            WebServiceUrl = context.getString(R.string.tma_service_url);
        } else {
            WebServiceUrl = context.getString(R.string.tma_service_url_test);
        }

        UserName = context.getString(R.string.tma_user_name);
        Password = context.getString(R.string.tma_password);
    }
}
