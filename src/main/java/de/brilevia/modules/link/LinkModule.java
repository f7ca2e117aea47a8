/*
 * Opens a URL either inside the app in the WebViewer activity or through a system view intent,
 * chosen by the type stored in the Params object that getArgs builds.
 */
package de.brilevia.modules.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.ui.WebViewer;

public class LinkModule extends  AppModule {

    public static final int IN_APP = 0;
    public static final int EXTERNAL = 1;

    public LinkModule(AppContext context) {
        super(context);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {

        // args must be a Params built by getArgs; any other object fails this cast, and null fails
        // on params.type.
        Params params = (Params) args;

        switch (params.type)
        {
            case IN_APP:

                startInApp(appContext, context, params);
                break;

            case EXTERNAL:
                startExternal(appContext, context, params);
                break;

            // Types other than IN_APP and EXTERNAL start nothing.
            default:
                break;
        }

    }

    /**
     * Here the Android Context is the parameter named appContext; it launches WebViewer with the
     * URL under the de.brilevia.url extra.
     */
    void startInApp(AppContext context, Context appContext, Params params) {
        Intent intent = new Intent(appContext, WebViewer.class);
        intent.putExtra("de.brilevia.url", params.url);
        appContext.startActivity(intent);
    }

    void startExternal(AppContext context, Context appContext, Params params) {

        Uri uri = getUri(params.url);
        appContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static Object getArgs(
            String url,
            int type) {
        Params params = new Params();
        params.url = url;
        params.type = type;
        return params;
    }

    static Uri getUri(String url) {

        // The URL goes through F.toString before Uri.parse.
        return Uri.parse(F.toString(url));
    }

    static class Params
    {
        String url;
        int type;
    }
}
