/*
 * Lets related apps discover each other. registerAppRequest broadcasts the current app's package
 * and category as JSON, and Receiver stores each announced app in a private SharedPreferences
 * list. getApps reads that list back, keeping only apps still installed and, optionally, one
 * category. The list is a JSON array under the key DVSE_Apps, and entries are told apart by
 * package name only.
 */
package de.brilevia.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.brilevia.core.F;

import java.util.ArrayList;
import java.util.List;

public class DvseAware {

    static final String BRODCAST_ACTION = "de.brilevia.aware.register";
    static final String BRODCAST_APP_KEY = "de.brilevia.aware.register.app";

    /**
     * Filters the installed apps again by exact Category match, for example "catalog" for apps
     * announced through DvseApp.getCurrent.
     */
    public static List<DvseApp> getApps(Context context, final String category) {
        return F.filter(DvseAware.getApps(context), category, new F.Function2<DvseApp, String, Boolean>() {
            @Override
            public Boolean perform(DvseApp dvseApp, String category) {
                return dvseApp.Category.equals(category);
            }
        });
    }

    /**
     * Entries whose package is no longer installed are skipped on read but stay in the stored
     * list.
     */
    public static List<DvseApp> getApps(Context context) {
        return F.filter(getRegisteredApps(context), context, new F.Function2<DvseApp, Context, Boolean>() {
            @Override
            public Boolean perform(DvseApp dvseApp, Context context) {
                return F.isInstalled(context, dvseApp.PackageName);
            }
        });
    }

    /**
     * Ignores null apps, apps without a package name and this app's own announcement, so an app
     * never lists itself.
     */
    static void registerApp(Context context, DvseApp app) {
        if (app != null && app.PackageName != null && !context.getPackageName().equals(app.PackageName)) {

            List<DvseApp> apps = getRegisteredApps(context);
            if (apps == null) {
                apps = new ArrayList<>(1);
                apps.add(app);
            } else {
                // Since DvseApp equality uses only PackageName, removing first replaces an
                // existing entry. Re-registering package p with category y, when p is stored with
                // category x, leaves one entry for p, moved to the end and carrying y.
                apps.remove(app);
                apps.add(app);
            }

            getSharedPreferences(context).edit()
                    .putString("DVSE_Apps", Json.toJson(apps))
                    .apply();
        }
    }

    static List<DvseApp> getRegisteredApps(Context context) {
        // With nothing stored yet, the default "[]" parses to an empty list, so callers receive a
        // list to work with.
        String json = getSharedPreferences(context).getString("DVSE_Apps", "[]");
        return Json.getList(json, DvseApp.class);
    }

    static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("DvseAware", Context.MODE_PRIVATE);
    }

    /**
     * Any failure while building or sending the broadcast is printed and swallowed, so callers get
     * no signal that the announcement failed.
     */
    public static void registerAppRequest(Context context) {
        try {
            Intent intentBroadcast = new Intent();
            intentBroadcast.setAction(BRODCAST_ACTION);
            intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
            intentBroadcast.putExtra(BRODCAST_APP_KEY, Json.toJson(DvseApp.getCurrent(context)));
            context.sendBroadcast(intentBroadcast);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DvseApp {
        public String PackageName;
        public String Category;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DvseApp dvseApp = (DvseApp) o;

            return PackageName != null ? PackageName.equals(dvseApp.PackageName) : dvseApp.PackageName == null;
        }

        @Override
        public int hashCode() {
            return PackageName != null ? PackageName.hashCode() : 0;
        }

        static DvseApp getCurrent(Context context) {
            DvseApp app = new DvseApp();

            app.PackageName = context.getPackageName();
            app.Category = "catalog";

            return app;
        }
    }

    /**
     * Parses the app announced in the broadcast extra and stores it. Any exception while parsing
     * or storing is printed and ignored.
     */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                DvseApp app = Json.getItem(intent.getStringExtra(BRODCAST_APP_KEY), DvseApp.class);
                DvseAware.registerApp(context, app);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
