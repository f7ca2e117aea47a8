/*
 * Builds and shows an about dialog with the app's version name and code and the build type, all
 * from the constructor. The static show method only constructs an instance and keeps no reference
 * to it. init reads the context that the constructor stores, so the field must be set before init
 * runs. Seven taps on the version text start the developer console activity.
 */
package de.brilevia.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.brilevia.app.BuildType;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.MultiTap;
import de.brilevia.tools.SingleDialog;
import de.brilevia.util.Utils;

public class AboutDialog
{
    //region - CTOR -
    private Context context;

    public AboutDialog(Context context)
    {
        this.context = context;
        init();
    }
    //endregion

    //region - INIT -

    private void init()
    {
        final AlertDialog.Builder dialogBuilder = Utils.getAlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.textAbout);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.about_dialog, null);

        TextView programVersion = (TextView) layout.findViewById(R.id.program_version_text);
        TextView buildVersion = (TextView) layout.findViewById(R.id.build_type_text);
        // The text comes from getBuildVersion, which returns an empty string when package info
        // cannot be read.
        programVersion.setText(getBuildVersion());

        // Seven taps on the version text open the developer console
        MultiTap.detect(programVersion, 7, new F.Action<View>()
        {
            @Override
            public void perform(View obj)
            {
                DevConsoleScreen.Activity.start(obj.getContext());
            }
        });

        buildVersion.setText(BuildType.getType());
        dialogBuilder.setView(layout);

        AlertDialog ad = dialogBuilder.create();
        Utils.ensureDialogButtonsTheme(ad, context.getResources());

        // The dialog is shown through SingleDialog, and outside-touch cancelling is set on the
        // dialog that SingleDialog returns.
        android.app.Dialog dialog = SingleDialog.getInstance(context, ad);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

    }
    //endregion

    //region - FUNCTIONS -
    private String getBuildVersion()
    {
        String version = "";
        try
        {
            // Both appends follow this call, so if the lookup throws, the string stays empty. For
            // example, version name 1.4 and version code 12 give "1.4 (12)".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            //Programm
            version += pInfo.versionName;
            //Build
            version += " (" + pInfo.versionCode + ")";
        }
        catch (Exception e)
        {
            Log.e("Settings Error", "Could not attain package info: " + e);
        }
        return version;
    }

    public static void show(Context context)
    {
        new AboutDialog(context);
    }

    //endregion
}
