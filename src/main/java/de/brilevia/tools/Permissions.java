package de.brilevia.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions.
 */
public class Permissions {

    /**
     * Asks (through the fragment) for the permissions when one of them is not granted yet.
     * Returns true when a request was started: the answer then arrives in the fragment's
     * onRequestPermissionsResult with requestCode. False when all are granted already.
     */
    public static Boolean startPermissionsFlow(Context context, Fragment fragment, String[] permissions, int requestCode) {
        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return true;
            }
        }

        return false;
    }

    /**
     * True when the answer grants every permission asked for.
     */
    public static boolean granted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0 || grantResults.length < permissions.length) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
