/*
 * Builds the About data for the about dialog from fixed values and package information. It
 * combines the app's version text, the current build type, a header image link and a list of logo
 * image links, each paired with a target page. The source argument is not read, so callers pass
 * null.
 */
package de.brilevia.modules.about.repository;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import de.brilevia.app.BuildType;
import de.brilevia.modules.about.repository.data.About;
import de.brilevia.modules.common.repository.data.ImageLink;

import java.util.ArrayList;

public class AboutConverter {
    public static About convert(Context context, Void source) {

        About result = new About();

        result.BuildVersion = getBuildVersion(context);
        result.BuildTYpe = BuildType.getType();
        result.Topmotive = new ImageLink("http://www.vendor.example/catalogs/documentationImages/0C700AA000JA002__0900.jpg", "http://www.group.example");
        // Filled in the instance initializer of an anonymous ArrayList subclass; entries keep the
        // order in which they are added.
        result.Links = new ArrayList<ImageLink>() {{
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/AutodataLogo.png", "http://www.autodata-group.com/"));
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/TecDocLogo.png", "https://www.tecalliance.net/de/"));
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/EurotaxLogo.png", "http://www.eurotaxglass.ch/"));
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/DATLogo.png", "http://www.dat.de/"));
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/AwDocLogo.png", "http://www.group.example/de/unternehmen"));
            add(new ImageLink("http://web1.vendor-web.example/App_Themes/global/img2015/AboutDialog/HaynesProLogo.png", "http://www.haynespro.com/"));
        }};

        return result;
    }


    /**
     * Produces versionName, a space and versionCode in parentheses. When the package lookup
     * throws, the error is logged and the text built so far is returned, an empty string if
     * getPackageInfo itself fails.
     */
    static String getBuildVersion(final Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(pInfo.versionName);
            sb.append(" (");
            sb.append(pInfo.versionCode);
            sb.append(")");
        } catch (Exception e) {
            Log.e("Error", "Could not attain package info: " + e);
        }

        return sb.toString();
    }
}
