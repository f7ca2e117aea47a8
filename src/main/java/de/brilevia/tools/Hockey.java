/*
 * Wires the HockeyApp SDK: update prompts only in test builds, and automatic crash reporting in
 * test and production builds. Both are skipped when the hockeyapp_id string resource is empty.
 */
package de.brilevia.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import de.brilevia.app.BuildType;
import de.brilevia.teccat.core.R;
import de.brilevia.ws.CatalogMethod;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.UpdateManagerListener;

public class Hockey {

    /**
     * Set once the user cancels an update prompt. It is static, so no further update checks run
     * for the rest of the process.
     */
    static boolean ignored = false;

    public static void checkForUpdates(Activity activity) {

        if (ignored || !BuildType.isTest())
            return;

        String hockeyId = activity.getString(R.string.hockeyapp_id);

        if (!TextUtils.isEmpty(hockeyId)) {
            UpdateManager.register(activity, hockeyId, new UpdateManagerListener() {

                @Override
                public void onCancel() {
                    ignored = true;
                    super.onCancel();
                }
            });
        }
    }

    public static void unregister() {
        if (BuildType.isTest())
            UpdateManager.unregister();
    }

    public static void checkForCrashes(Context context) {

        if (!BuildType.isTest() && !BuildType.isProd())
            return;

        String hockeyId = context.getString(R.string.hockeyapp_id);

        if (!TextUtils.isEmpty(hockeyId)) {
            CrashManager.register(context, hockeyId, new CrashManagerListener() {
                // Saved crash reports are sent without asking the user.
                @Override
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }

                @Override
                public String getDescription() {
                    // Attaches the last catalog request to each crash report as its description.
                    return CatalogMethod.getLastRequest();
                }

                @Override
                public boolean ignoreDefaultHandler() {
                    return true;
                }
            });
        }
    }

}
