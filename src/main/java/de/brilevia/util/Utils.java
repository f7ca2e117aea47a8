/*
 * Gathers static helpers used across the app. The Action and Function interfaces are callbacks
 * that the collection helpers (translate, filter, groupList, keyList and their variants) call once
 * per element, in iteration order. The view helpers cache per-view objects and child lookups in
 * view tags, adjust margins, visibility and empty views, and manage the soft keyboard. The Parcel
 * and Bundle helpers push values through marshalled bytes and read them back with a chosen class
 * loader. The class keeps no static state of its own: state lives in the tags of the views passed
 * in, in Parcels obtained and recycled within a single call, or in the app configuration read
 * through TeccatApp.
 */
package de.brilevia.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.enums.EAddOnTransferParameter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Declared final and made up only of static methods and static nested types, so it is used without
 * subclassing. Boxing warnings are suppressed because helpers such as toBooleanDefaultIfNull and
 * filter rely on auto-unboxing.
 */
@SuppressWarnings({"boxing"})
public final class Utils {

    /**
     * Action interface
     *
     * @param <T>
     */
    public interface Action<T> {
        /**
         * @param value
         */
        void perform(T value);
    }

    // Two-argument callback with no result; layout passes it the observed view and the caller's
    // tag.
    public interface Action2<T1, T2> {
        /**
         * @param value1
         * @param value2
         */
        void perform(T1 value1, T2 value2);
    }

    // Three-argument counterpart of Action2, for callbacks that take three values and return
    // nothing.
    public interface Action3<T1, T2, T3> {
        /**
         * @param value1
         * @param value2
         * @param value3
         */
        void perform(T1 value1, T2 value2, T3 value3);
    }

    // Callback that takes no arguments and returns nothing.
    public interface Action0 {
        void perform();
    }

    /**
     * Function interface
     *
     * @param <Tin> <Tin>
     * @param <Tout> <Tout>
     */
    public interface Function<Tin, Tout> {
        /**
         * @param value value
         * @return value
         */
        Tout perform(Tin value);
    }

    /**
     * Function interface
     *
     * @param <Tin1> <Tin1>
     * @param <Tout> <Tout>
     * @param <Tin2> <Tin2>
     */
    public interface Function2<Tin1, Tin2, Tout> {
        /**
         * @param value
         * @param value2
         * @return value
         */
        Tout perform(Tin1 value, Tin2 value2);
    }

    /**
     * Caches objects and child views in the tags of a view
     */
    public static class ViewHolder {
        /**
         * @param view
         * @param objectType
         * @param param
         * @param initValueCallback
         * @param <T>
         * @param <TTag>
         * @return Object
         */
        @SuppressWarnings("unchecked")
        public static <T, TTag> T get(final View view, final Class<T> objectType, final TTag param, final Function2<View, TTag, T> initValueCallback) {
            // All cached objects of one view share a single map stored under the objectHolder tag
            // id and keyed by the requested class, so each view caches at most one object per
            // class.
            Map<Class<?>, T> holder1 = (Map<Class<?>, T>) view.getTag(R.id.objectHolder);
            // The first call on a view creates the map and attaches it to the view; later calls
            // reuse that same instance, so the cache lives exactly as long as the view.
            if (holder1 == null) {
                holder1 = new HashMap<Class<?>, T>();
                view.setTag(R.id.objectHolder, holder1);
            }
            T obj = holder1.get(objectType);

            // The callback's result is stored even when it is null, but a stored null reads back
            // as missing, so the callback runs again on the next call for that class.
            if (obj == null) {
                obj = initValueCallback.perform(view, param);
                holder1.put(objectType, obj);
            }
            return obj;
        }

        /**
         * @param view
         * @param objectType
         * @param initValueCallback
         * @param <T>
         * @return Object
         */
        public static <T> T get(final View view, final Class<T> objectType, final Function<View, T> initValueCallback) {
            // Adapts the one-argument callback to the two-argument form by ignoring the null
            // param. Both overloads therefore share one cache under the objectHolder tag.
            return get(view, objectType, null, new Function2<View, Object, T>() {
                @Override
                public T perform(View value, Object value2) {
                    return initValueCallback.perform(value);
                }
            });
        }

        /**
         * Same behaviour as the preceding get overload: it wraps the callback and delegates with a
         * null param to the shared objectHolder cache.
         */
        public static <T> T getaa(final View view, final Class<T> objectType, final Function<View, T> initValueCallback) {
            return get(view, objectType, null, new Function2<View, Object, T>() {
                @Override
                public T perform(View value, Object value2) {
                    return initValueCallback.perform(value);
                }
            });
        }

        /**
         * @param view
         * @param id
         * @param <T>
         * @return Object
         */
        public static <T extends View> T get(final View view, final int id) {
            // Stores child lookups under the viewHolder tag id rather than in the view's plain
            // tag, which leaves setTag(Object) free for other uses.
            return get(view, id, R.id.viewHolder);
        }

        /**
         * Removes only the child-view cache kept under the viewHolder tag. Objects cached under
         * objectHolder stay attached, and a null view is ignored.
         */
        public static void clear(final View view) {
            if (view != null) {
                view.setTag(R.id.viewHolder, null);
            }
        }

        /**
         * @param view
         * @param id
         * @param <T>
         * @return Object
         */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(final View view, final int id, final Integer viewHolder) {
            // A null viewHolder puts the cache in the view's untagged slot through
            // getTag()/setTag(Object); otherwise the keyed tag with that id is used. Either way
            // the chosen slot must be empty or hold a SparseArray, or the cast fails.
            SparseArray<View> map;
            if (viewHolder != null) {
                map = (SparseArray<View>) view
                        .getTag(viewHolder.intValue());
            } else {
                map = (SparseArray<View>) view.getTag();
            }
            if (map == null) {
                map = new SparseArray<View>();
                if (viewHolder != null) {
                    view.setTag(viewHolder.intValue(), map);
                } else {
                    view.setTag(map);
                }
            }

            // findViewById runs only when the id has no cached entry. A child that was not found
            // is stored as null, and null counts as a miss, so a missing child is searched for
            // again on every call.
            View viewById = map.get(id);
            if (viewById == null) {
                viewById = view.findViewById(id);
                map.put(id, viewById);
            }
            // Unchecked cast: the caller's T must match the real view type, otherwise a
            // ClassCastException surfaces where the result is assigned.
            return (T) viewById;
        }

    }

    /**
     * Basic map wrapper for easy store to bundle
     *
     * @param <K> <K>
     * @param <T> <T>
     */
    public static class ParcelableMap<K, T> implements Parcelable {
        /**
         * Public and mutable. The whole map is written as one value through Parcel.writeValue, so
         * every key and value must be a type that writeValue accepts.
         */
        public Map<K, T> map;

        /**
         * @param map
         */
        public ParcelableMap(final Map<K, T> map) {
            this.map = map;
        }

        /**
         * Reads the map back with the given class loader. The one-argument createFromParcel passes
         * null here, and that null goes straight to Parcel.readValue.
         */
        @SuppressWarnings("unchecked")
        ParcelableMap(final Parcel in, final ClassLoader cl) {
            map = (Map<K, T>) Utils.readFromParcel(in, cl);
        }

        @Override
        public int describeContents() {
            // Reports no special contents such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Writes through Utils.writeToParcel so the format matches what the Parcel constructor
            // reads back through Utils.readFromParcel.
            Utils.writeToParcel(dest, map);
        }

        /**
         * Creator variable
         */
        public static final Parcelable.Creator<ParcelableMap> CREATOR = new Parcelable.ClassLoaderCreator<ParcelableMap>() {

            // Used by readers that supply no class loader; the map is then read with a null
            // loader.
            @Override
            public ParcelableMap createFromParcel(final Parcel source) {
                return new ParcelableMap(source, null);
            }

            @Override
            public ParcelableMap[] newArray(final int size) {
                return new ParcelableMap[size];
            }

            // Called by loader-aware readers through Parcelable.ClassLoaderCreator, so custom key
            // or value classes are resolved through the caller's loader.
            @Override
            public ParcelableMap createFromParcel(final Parcel source, final ClassLoader loader) {
                return new ParcelableMap(source, loader);
            }
        };

        /**
         * @param map
         * @param bundle
         * @param key
         * @param <K>
         * @param <T>
         */
        public static <K, T> void toBundle(final Map<K, T> map, final Bundle bundle, final String key) {
            // The wrapper keeps a reference to the caller's map, as the constructor shows, rather
            // than building a copy.
            bundle.putParcelable(key, new ParcelableMap<K, T>(map));
        }

        /**
         * Returns null both when the key is absent and when the stored wrapper holds a null map.
         * The generic types are unchecked, so the caller must ask for the same key and value types
         * that were stored.
         */
        public static <K, T> Map<K, T> fromBundle(final Bundle bundle, final String key) {
            ParcelableMap<K, T> map = bundle.getParcelable(key);
            if (map != null) {
                return map.map;
            }
            return null;
        }
    }

    // Maps catalog types to fixed English labels. Universal and any other constant not listed fall
    // through to the empty string, and a null argument throws from the switch.
    public static String getCatalogTypeName(final ECatalogType catalogType) {
        String result = "";
        switch (catalogType) {
            case Lcv:
                result = "Lcv";
                break;
            case Nkw:
                result = "Trucks";
                break;
            case Pkw:
                result = "Cars";
                break;
            case Motorcycle:
                result = "Bikes";
                break;
        }
        return result;
    }

    // The height is given in dp, converted with convertDpToPixel and truncated by the int cast;
    // for example, 48 dp at 320 dpi gives 48 * 2 = 96 px.
    public static void setHeightDP(final View view, final int height) {
        setHeight(view, (int) Utils.convertDpToPixel(height, view.getContext()));
    }

    // The view must already have layout params, because they are read and changed in place.
    // Setting them again makes the view lay itself out anew.
    public static void setHeight(final View view, final int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Sets the margin (in dp) of the side given as a Gravity constant
     */
    public static boolean setMargin(View view, int side, int margin) {
        if (view == null) {
            return false;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return false;
        }

        // Only MarginLayoutParams can hold margins; views with other params are left unchanged and
        // the method returns false.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            // The margin is converted from dp to px before comparing, so the change check compares
            // pixels; for example, 8 dp at 240 dpi is 8 * 1.5 = 12 px.
            margin = (int) Utils.convertDpToPixel(margin, view.getContext());

            // Set to true on any change, whether the new margin is smaller or larger. The method
            // returns true only when the stored pixel value really differed.
            boolean increased = false;

            // side must be exactly TOP, BOTTOM, LEFT or RIGHT. Combined gravities such as
            // TOP|LEFT, and START or END, match no case and leave every margin unchanged.
            switch (side) {
                case Gravity.TOP:
                    increased = marginParams.topMargin != margin;
                    marginParams.topMargin = margin;
                    break;
                case Gravity.BOTTOM:
                    increased = marginParams.bottomMargin != margin;
                    marginParams.bottomMargin = margin;
                    break;
                case Gravity.LEFT:
                    increased = marginParams.leftMargin != margin;
                    marginParams.leftMargin = margin;
                    break;
                case Gravity.RIGHT:
                    increased = marginParams.rightMargin != margin;
                    marginParams.rightMargin = margin;
                    break;
            }
            // Layout is requested only when a value changed, so repeated identical calls cause no
            // layout pass.
            if (increased) {
                view.requestLayout();
                return true;
            }
        }
        return false;
    }

    // True when any ancestor, not only the direct parent, is an instance of parentClass.
    public static <T extends ViewParent> boolean isViewInParent(View view, Class<T> parentClass) {
        ViewParent parent = getParentOfType(view, parentClass);
        return parent != null;
    }

    // The search starts at the view's parent, so the view itself is never returned even if it
    // matches. A null view yields null.
    public static <T extends ViewParent> ViewParent getParentOfType(View view, Class<T> parentClass) {
        if (view != null) {
            return findParentOfType(view.getParent(), parentClass);
        }
        return null;
    }

    // Recurses upward through getParent until it finds an instance or reaches the root, whose
    // parent is null. Each level adds one stack frame.
    static <T extends ViewParent> ViewParent findParentOfType(ViewParent parent, Class<T> parentClass) {
        if (parent != null) {
            if (parentClass.isInstance(parent)) {
                return parent;
            } else
                return findParentOfType(parent.getParent(), parentClass);
        }
        return null;
    }

    // Lets the caller fill a fresh bundle, sends it through a marshall and unmarshall cycle with
    // the app's class loader, and compares the two bundles' string forms by length only. The copy
    // has been forced to unparcel first, so its toString lists the real entries.
    public static boolean testBundle(Action<Bundle> test) {
        Bundle bundle = new Bundle();
        test.perform(bundle);

        Bundle parceled = throughParcel(bundle, TeccatApp.class.getClassLoader());
        String before = bundle.toString();
        String after = parceled.toString();
        return before.length() == after.length();
    }

    // Takes a class whose loader is used for reading, not a loader itself.
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T throughParcel(T value, Class<? extends Parcelable> classLoader) {
        // Two separate parcels are used, one to write and marshall and one to unmarshall, so the
        // value is rebuilt purely from raw bytes.
        Parcel parcel = Parcel.obtain();
        Parcel parcelRead = Parcel.obtain();
        try {
            parcel.writeValue(value);
            byte[] bytes = parcel.marshall();
            parcelRead.unmarshall(bytes, 0, bytes.length);
            // After unmarshall the read position sits at the end of the data; it must be reset to
            // 0 before readValue, or nothing is read.
            parcelRead.setDataPosition(0);
            Object readValue = parcelRead.readValue(classLoader.getClassLoader());
            return (T) readValue;
        } finally {
            // Both parcels are recycled in the finally block, so they return to the pool even when
            // writing, reading or the cast throws.
            parcel.recycle();
            parcelRead.recycle();
        }
    }

    // Returns a new Bundle rebuilt from the marshalled bytes of the given one; the input bundle is
    // only read. A null bundle yields null without starting the timer.
    public static Bundle throughParcel(Bundle bundle, ClassLoader classLoader) {
        if (bundle == null) {
            return null;
        }

        // The round trip is timed through DebugTimer; endTopic is reached only when no earlier
        // step throws.
        final DebugTimer timer = DebugTimer.startTopic("throughParcel");
        Parcel source = Parcel.obtain();
        bundle.writeToParcel(source, 0);
        byte[] bytes = source.marshall();
        // The source parcel can be recycled straight after marshall because its data now lives in
        // the bytes array.
        source.recycle();

        Parcel target = Parcel.obtain();
        target.unmarshall(bytes, 0, bytes.length);
        // The class loader is set on the new bundle before reading, so custom Parcelables inside
        // it are resolved through that loader.
        bundle = new Bundle(classLoader);
        target.setDataPosition(0);
        bundle.readFromParcel(target);

        // Force unparcelling of the bundle and its child bundles
        bundle.getString("");

        // Child bundles are unparcelled too, but only those stored directly at the top level;
        // bundles nested deeper are not touched.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                ((Bundle) value).getString("");
            }
        }
        // The target parcel is recycled only after the bundle has been read and unparcelled, since
        // reading needs its data.
        target.recycle();
        timer.endTopic(true);
        return bundle;
    }

    // Asks the package manager for activities that can handle ACTION_VIEW with this MIME type,
    // counting only those that match the default category.
    public static boolean isIntentAvailable(Context context, String mimeType) {

        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // Accepts only 8- or 13-character all-digit strings. The check digit is verified by weighting
    // every second digit from the right by 3, starting just left of the check digit, and requiring
    // the total to be a multiple of 10.
    public static boolean isEan(CharSequence s) {
        int len = s.length();
        if ((len != 8 && len != 13) | !s.toString().matches("^\\d+$"))
            return false; // check if valid length and all numbers
        // Example: 4006381333931 gives (3+3+3+8+6+0) * 3 = 69, plus 1+9+3+1+3+0+4 = 21, for a
        // total of 90, which passes.
        int chk = 0;
        // Subtracting 48, the code of '0', turns each digit character into its value; the regex
        // has already ensured every character is a digit.
        for (int i = len - 2; i >= 0; i -= 2)
            chk += s.charAt(i) - 48; // add even digit values (all digits
        // except check)
        chk *= 3; // multiply value by 3
        for (int i = len - 1; i >= 0; i -= 2)
            chk += s.charAt(i) - 48; // add odd digit values (all digits except
        // check)
        return (chk % 10) == 0; // check if multiple of 10
    }

    // Valid only if java.net.URL accepts the string (a known protocol and well-formed syntax) and
    // it also converts to a URI. Both kinds of failure map to false.
    public static boolean isValidUrl(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    // Scales by densityDpi / 160, since 160 dpi is the baseline where 1 dp equals 1 px; for
    // example, 10 dp at 480 dpi gives 30 px.
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * This method converts device specific pixels to density independent
     * pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into db
     * @param context Context to get resources and device specific display
     *                metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel; for example, 30 px at 480 dpi gives 10 dp. The result
        // is not rounded.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    @SuppressLint("InlinedApi")
    public static void restartApp(Activity activity) {
        Intent i = new Intent(activity, SplashScreen.class);
        if (Build.VERSION.SDK_INT < 14) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);

        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // finish comes before startActivity; the finishing activity still serves as the context
        // for the start call.
        activity.finish();
        activity.startActivity(i);
    }

    // Derives the orientation from the default display's current width and height rather than from
    // the configuration. Equal sides give ORIENTATION_SQUARE, narrower than tall gives portrait,
    // and anything else gives landscape.
    public static int getScreenOrientation(Activity activity) {
        Display getOrient = activity.getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    // Only the FEATURE_CAMERA system feature is checked.
    public static boolean hasCameraAvailable(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    // Unboxes bool when it is non-null; for example, (null, true) returns true and (false, true)
    // returns false.
    public static boolean toBooleanDefaultIfNull(final Boolean bool, final boolean valueIfNull) {
        return bool == null ? valueIfNull : bool;
    }

    // A null context or a null or empty message shows nothing; otherwise the message is shown with
    // LENGTH_LONG.
    public static void showToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    // The string resource is resolved first, so an unknown id throws a Resources.NotFoundException
    // before any toast is made.
    public static void showToast(final Context context, final int messageId) {
        if (context == null) {
            return;
        }

        final String message = context.getResources().getString(messageId);
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    // The values are applied as given, in pixels, unlike setMargin, which converts from dp. Views
    // whose params are not MarginLayoutParams are left unchanged, and a null view is ignored.
    public static void setMargins(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    // A null context yields null instead of throwing.
    public static String getString(final Context context, final int id) {
        return context != null ? context.getResources().getString(id) : null;
    }

    // Returns the localized catalog name. Unlike getCatalogTypeName, Universal has a label here;
    // constants not listed yield null, and a null type throws from the switch.
    public static String getString(ECatalogType type, Context ctx) {
        String itemName = null;
        switch (type) {
            case Lcv:
                itemName = ctx.getString(R.string.textLcv);
                break;
            case Pkw:
                itemName = ctx.getString(R.string.textPkw);
                break;
            case Nkw:
                itemName = ctx.getString(R.string.textNkw);
                break;
            case Motorcycle:
                itemName = ctx.getString(R.string.textMotorcycle);
                break;
            case Universal:
                itemName = ctx.getString(R.string.textUniversal);
                break;
        }
        return itemName;
    }

    // Picks the icon from the catalog type alone, skipping the per-model drawable lookup because
    // no context is given.
    public static int getCatalogItemIcon(final ECatalogType catalog) {
        return getCatalogItemIcon(null, catalog, null);
    }

    @SuppressLint("DefaultLocale")
    public static int getCatalogItemIcon(final Context context, final ECatalogType catalog, final String modell) {
        int ico = R.drawable.catalog_car_light;
        if (catalog != null) {
            switch (catalog) {
                case Lcv:
                    ico = R.drawable.catalog_van_light;
                    break;
                case Pkw:
                    ico = R.drawable.catalog_car_light;
                    break;
                case Nkw:
                    ico = R.drawable.catalog_truck_light;
                    break;
                case Motorcycle:
                    ico = R.drawable.catalog_bike_light;
                    break;
                case Universal:
                    ico = R.drawable.catalog_car_light;
                    break;
            }
        }

        if (context != null && !TextUtils.isEmpty(modell)) {
            // Lowercased to match drawable resource names. toLowerCase uses the default locale,
            // which is why the DefaultLocale lint warning is suppressed on the method.
            String simpleName = modell.toLowerCase();

            // getIdentifier returns 0 when no drawable of that name exists, and the type icon is
            // then kept; for example, model "X5" looks up a drawable named x5.
            int identifier = context.getResources().getIdentifier(simpleName, "drawable", context.getPackageName());
            if (identifier != 0) {
                ico = identifier;
            }
        }

        return ico;
    }

    // Recursively sets enabled on every descendant at any depth, but not on viewGroup itself.
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Translate input data to list based on Function
     *
     * @param data
     * @param action
     * @param <Tin>
     * @param <Tout>
     * @return
     */
    public static <Tin, Tout> ArrayList<Tout> translate(final Collection<Tin> data, final Function<Tin, Tout> action) {
        // Keeps order and size, giving one output per input with nulls included. Null data returns
        // null rather than an empty list.
        if (data == null) {
            return null;
        }

        ArrayList<Tout> result = new ArrayList<Tout>();
        for (Tin tin : data) {
            Tout out = action.perform(tin);
            result.add(out);
        }
        return result;
    }

    // Duplicates are found with equals through List.contains, so the first occurrence wins and the
    // cost grows with the square of the number of distinct outputs. Null data yields an empty
    // list, unlike translate; sorting, when a comparator is given, runs after deduplication.
    public static <Tin, Tout> ArrayList<Tout> translateUnique(final Collection<Tin> data, final Function<Tin, Tout> action, final Comparator<Tout> comparator) {
        ArrayList<Tout> result = new ArrayList<Tout>();
        if (data != null) {
            for (Tin tin : data) {
                Tout out = action.perform(tin);
                if (!result.contains(out)) {
                    result.add(out);
                }
            }

            if (comparator != null) {
                Collections.sort(result, comparator);
            }
        }
        return result;
    }

    // Like translateUnique, but it skips null outputs, never sorts, and returns null for null
    // data.
    public static <Tin, Tout> ArrayList<Tout> translateUniqueNotNull(final Collection<Tin> data, final Function<Tin, Tout> action) {
        if (data == null) {
            return null;
        }

        ArrayList<Tout> result = new ArrayList<Tout>();
        for (Tin tin : data) {
            Tout out = action.perform(tin);
            if (out != null && !result.contains(out)) {
                result.add(out);
            }
        }
        return result;
    }

    /**
     * Translate input data to list based on Function
     *
     * @param data
     * @param action
     * @param <Tin>
     * @param <Tout>
     * @return
     */
    public static <Tin, Tout> ArrayList<Tout> translateUnique(final Collection<Tin> data, final Function<Tin, Tout> action) {
        // With no comparator the outputs keep the order in which they were first seen.
        return translateUnique(data, action, null);
    }

    /**
     * Filter list
     *
     * @param data list
     * @param filter filter action
     * @param <T> <T>
     * @return filtered list
     */
    public static <T> List<T> filter(final Collection<T> data, final Function<T, Boolean> filter) {
        if (data == null) {
            return null;
        }

        List<T> result = new ArrayList<T>();
        for (T tin : data) {
            Boolean out = filter.perform(tin);
            // The callback's Boolean is auto-unboxed here, so the callback must not return null.
            if (out) {
                result.add(tin);
            }
        }
        return result;
    }

    /**
     * Writes a value to the parcel
     *
     * @param out out parcel
     * @param value value
     */
    public static void writeToParcel(final Parcel out, final Object value) {
        // writeValue writes a type tag before the value so that readValue can rebuild it. The
        // value must be of a type that writeValue supports.
        out.writeValue(value);
    }

    /**
     * Reads a value using the class loader of the given type
     *
     * @param in parcelable
     * @return object T
     * @param <T> <T>
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(final Parcel in, final Class<?> type) {
        T value = null;
        // A null type falls back to the one-argument readFromParcel, which uses this class's own
        // loader.
        if (type != null) {
            value = (T) in.readValue(type.getClassLoader());
        } else {
            value = readFromParcel(in);
        }
        return value;
    }

    /**
     * Reads a value using the given class loader
     *
     * @param in
     * @param cl
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(final Parcel in, final ClassLoader cl) {
        return (T) in.readValue(cl);
    }

    /**
     * Reads a value using the class loader of this class
     *
     * @param in
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(final Parcel in) {
        return (T) in.readValue(Utils.class.getClassLoader());
    }

    /**
     * Sets value to defaultValue if value equals compareValue
     *
     * @param value
     * @param compareValue
     * @param defaultValue
     * @return
     */
    public static <T> T defaultIfEquals(final T value, T compareValue, final T defaultValue) {
        // A null value matches only a null compareValue, yet any null value never comes back as
        // itself unless compareValue is null: (null, null, 5) returns null and (null, 0, 5)
        // returns 5. Non-null cases use equals: (3, 3, 5) returns 5 and (4, 3, 5) returns 4.
        if (value == null) {
            if (compareValue == null) {
                return null;
            } else {
                return defaultValue;
            }
        }

        return value.equals(compareValue) ? defaultValue : value;
    }

    /**
     * @param left
     * @param right
     * @return
     */
    public static int nullSafeStringComparator(final String left, final String right) {
        // Orders strings case-insensitively, with null sorting before any string and two nulls
        // comparing equal.
        if (left != null && right != null) {
            return left.compareToIgnoreCase(right);
        } else if (left == null && right == null) {
            return 0;
        } else if (left == null && right != null) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * @param left
     * @param right
     * @return
     */
    public static boolean nullSafeEquals(final String left, final String right) {
        // Case-insensitive: "ABC" equals "abc", and null equals only null.
        if (left == null) {
            return right == null;
        }

        return left.equalsIgnoreCase(right);
    }

    /**
     * @param left
     * @param right
     * @return
     */
    public static boolean nullSafeEquals(final Object left, final Object right) {
        // Uses plain equals. Overloads are chosen by the static argument types, so the
        // case-insensitive String version runs only when both arguments are declared as String.
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }

    /**
     * @param value
     * @return
     */
    public static double roundDouble(final double value) {
        // Rounds to two decimals through Math.round; for example, 1.236 becomes 123.6, then 124,
        // then 1.24.
        return Math.round(value * 100) / 100.0;
    }

    /**
     * @param col
     * @param separator
     * @return
     */
    public static String join(final Collection<?> col, final String separator) {
        // Null elements add nothing, but their separators remain: [a, null, b] with "," gives
        // "a,,b". An empty collection gives "" and a null collection gives null.
        if (col == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        Iterator<?> iter = col.iterator();
        while (iter.hasNext()) {
            Object value = iter.next();
            if (value != null) {
                result.append(value);
            }

            // The check comes before appending the separator, so no separator trails the last
            // element.
            if (!iter.hasNext()) {
                break;
            }
            result.append(separator);
        }
        return result.toString();
    }

    /**
     * @param value
     * @param delim
     * @return
     */
    public static List<String> split(final String value, final String delim) {
        if (value == null) {
            return null;
        }

        // delim is a regular expression passed to String.split, so characters such as . or | must
        // be escaped. Empty input gives a new empty list; other input gives a fixed-size list from
        // Arrays.asList, with trailing empty strings dropped by split.
        return value.equals("") ? new ArrayList<String>() : Arrays.asList(value.split(delim));
    }

    /**
     * @return
     */
    public static boolean isHoneycombAndUp() {
        // True on SDK 11 and newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * determine whether another app's task is on top of this one
     *
     * @param context
     * @return
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one on top; if its top activity belongs to another
            // package, the app counts as sent to the background.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (final SecurityException e) {
            // A SecurityException is printed and the method falls through to false, so the app
            // then counts as in the foreground.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param context
     * @return
     */
    public static AlertDialog.Builder getAlertDialogBuilder(final Context context) {
        // Uses the app's DialogTeccat style.
        return getAlertDialogBuilder(context, R.style.DialogTeccat);
    }

    /**
     * @param context
     * @param themeResId
     * @return
     */
    @SuppressLint("NewApi")
    public static AlertDialog.Builder getAlertDialogBuilder(final Context context, final int themeResId) {
        AlertDialog.Builder builder;
        // Before Honeycomb, AlertDialog.Builder has no constructor that takes a theme, so the
        // theme is applied by wrapping the context in a ContextThemeWrapper instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeResId));
        } else {
            builder = new AlertDialog.Builder(context, themeResId);
        }
        return builder;
    }

    /**
     * @param dialog
     * @param resources
     */
    public static void ensureDialogButtonsTheme(final Dialog dialog, final Resources resources) {
        // Replaces any OnShowListener already set on the dialog. The styling runs at show time,
        // when the buttons and title divider exist in the dialog's views.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogIface) {
                if (dialog instanceof AlertDialog) {
                    // Set for all buttons
                    for (int buttons : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        // getButton returns null for buttons the dialog did not define, which is
                        // why each one is checked before it is styled.
                        final Button btnPos = ((AlertDialog) dialog).getButton(buttons);
                        if (btnPos != null) {
                            btnPos.setBackgroundDrawable(resources.getDrawable(R.drawable.item_selector));
                        }
                    }

                }

                // Looks up the framework's title divider id by name; when it resolves to no view
                // in this dialog, the color step is skipped.
                final int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
                final View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(resources.getColor(R.color.teccatholo_color));
                }
            }
        });
    }

    /**
     * @param view
     */
    public static void setEmptyView(final View view, final AbsListView listView) {
        // Uses the default no-data text.
        setEmptyView(view, listView, null);
    }

    /**
     * @param view
     */
    public static void setEmptyView(final View view, final AbsListView listView, Integer textResId) {
        // The child with id empty must be a TextView. It gets textResId, or the default no-data
        // string, before it is registered as the list's empty view.
        final View emptyView = view.findViewById(R.id.empty);
        if (emptyView != null) {
            TextView textView = (TextView) emptyView;
            textView.setText(textResId != null ? textResId.intValue() : R.string.textNoDataToDisplay);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * @param view
     */
    public static void setEmptyView(final Activity activity, final AbsListView view) {
        // Registers the activity's empty view with the list without changing its text.
        final View emptyView = activity.findViewById(R.id.empty);
        if (emptyView != null) {
            view.setEmptyView(emptyView);
        }
    }

    /**
     * @param view
     * @param visible
     */
    public static void setEmptyView(final View view, final boolean visible) {
        // Toggles between VISIBLE and GONE, so a hidden empty view takes up no space; a missing
        // empty view is ignored.
        final View emptyView = view.findViewById(R.id.empty);
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Activity counterpart of the same VISIBLE/GONE toggle.
    public static void setEmptyView(final Activity activity, final boolean visible) {
        final View emptyView = activity.findViewById(R.id.empty);
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param value
     * @return
     */
    public static Byte toByte(final String value) {
        // Any parse failure yields null, including a null string, non-digits, or out-of-range
        // input such as "200".
        Byte result = null;
        try {
            result = Byte.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param value
     * @param defaultValue
     * @return
     */
    public static byte toByte(final String value, byte defaultValue) {
        // The parameter is reused as the result, so a parse failure returns defaultValue; for
        // example, ("x", 5) returns 5.
        try {
            defaultValue = Byte.valueOf(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @param value
     * @return
     */
    public static Integer toInteger(final String value) {
        // Returns null on any failure. The input is not trimmed, so " 12" also yields null.
        Integer result = null;
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param value
     * @return
     */
    public static Long toLong(final String value) {
        // Returns null on any failure, including a null string or a number outside the long range.
        Long result = null;
        try {
            result = Long.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    // Keeps keys in the order first seen through LinkedHashSet. Duplicate keys collapse into one
    // entry, and null input returns null.
    public static <TKey, TVal> Set<TKey> setList(final Collection<TVal> list, final Function<TVal, TKey> keySelector) {

        if (list == null) {
            return null;
        }

        Set<TKey> result = new LinkedHashSet<TKey>();

        for (TVal value : list) {
            TKey key = keySelector.perform(value);
            result.add(key);
        }

        return result;
    }

    // Groups keep the order in which keys were first seen, and elements keep their order within
    // each group. Null input gives an empty map, unlike the indexed overload further below, which
    // returns null.
    public static <TKey, TVal> Map<TKey, List<TVal>> groupList(final Collection<TVal> list, final Function<TVal, TKey> keySelector) {
        Map<TKey, List<TVal>> result = new LinkedHashMap<TKey, List<TVal>>();

        if (list != null) {
            for (TVal value : list) {
                TKey key = keySelector.perform(value);
                List<TVal> group = result.get(key);
                if (group == null) {
                    group = new ArrayList<TVal>();
                    result.put(key, group);
                }
                group.add(value);
            }
        }

        return result;
    }

    public static <TKey, TVal, Tout> Map<TKey, List<Tout>> groupTranslateListNotNull(final Collection<TVal> list, final Function<TVal, TKey> keySelector,
                                                                                     final Function<TVal, Tout> translateFunction) {
        // Defaults to dropping keys whose groups end up empty.
        return groupTranslateListNotNull(list, keySelector, translateFunction, true);
    }

    public static <TKey, TVal, Tout> Map<TKey, List<Tout>> groupTranslateListNotNull(final Collection<TVal> list, final Function<TVal, TKey> keySelector,
                                                                                     final Function<TVal, Tout> translateFunction, final boolean noEmptyKeys) {
        Map<TKey, List<Tout>> result = new LinkedHashMap<TKey, List<Tout>>();

        if (list == null) {
            return result;
        }

        for (TVal value : list) {
            TKey key = keySelector.perform(value);
            // The key's group is created before translating, so a key whose values all translate
            // to null still gets an empty list; the noEmptyKeys pass then removes it.
            List<Tout> group = result.get(key);
            if (group == null) {
                group = new ArrayList<Tout>();
                result.put(key, group);
            }

            Tout translatedResult = translateFunction.perform(value);
            if (translatedResult != null) {
                group.add(translatedResult);
            }
        }

        if (noEmptyKeys) {
            // F.isNullOrEmpty decides which groups count as empty. Entries are removed through the
            // iterator, so the map can change while it is being traversed.
            Iterator<Map.Entry<TKey, List<Tout>>> iterator = result.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<TKey, List<Tout>> entry = iterator.next();
                if (F.isNullOrEmpty(entry.getValue())) {
                    iterator.remove();
                }
            }
        }

        return result;
    }

    // Passes each element's index to the selector as well; for example, a selector returning i /
    // 10 splits the list into groups of ten.
    public static <TKey, TVal> Map<TKey, List<TVal>> groupList(final List<TVal> list, final Function2<TVal, Integer, TKey> keySelector) {
        if (list == null) {
            return null;
        }

        Map<TKey, List<TVal>> result = new LinkedHashMap<TKey, List<TVal>>();

        for (int i = 0; i < list.size(); i++) {
            TVal value = list.get(i);
            TKey key = keySelector.perform(value, i);
            List<TVal> group = result.get(key);
            if (group == null) {
                group = new ArrayList<TVal>();
                result.put(key, group);
            }
            group.add(value);
        }

        return result;
    }

    // Later values overwrite earlier ones with the same key, and the key keeps its first insertion
    // position in the LinkedHashMap. Null input gives an empty map.
    public static <TKey, TVal> Map<TKey, TVal> keyList(final Collection<TVal> list, Function<TVal, TKey> keySelector) {

        if (list == null) {
            return new LinkedHashMap<TKey, TVal>();
        }

        Map<TKey, TVal> result = new LinkedHashMap<TKey, TVal>();

        for (TVal value : list) {
            TKey key = keySelector.perform(value);

            result.put(key, value);
        }

        return result;
    }

    // The key selector is called only for values whose translation is non-null. Null input returns
    // null.
    public static <TKey, TVal, Tout> Map<TKey, Tout> keyListTranslateNotNull(final Collection<TVal> list, final Function<TVal, TKey> keySelector, final Function<TVal, Tout> translateFunction) {

        if (list == null) {
            return null;
        }

        Map<TKey, Tout> result = new LinkedHashMap<TKey, Tout>();

        for (TVal value : list) {
            Tout translatedResult = translateFunction.perform(value);
            if (translatedResult != null) {
                TKey key = keySelector.perform(value);
                result.put(key, translatedResult);
            }
        }

        return result;
    }

    // Joins the groups for the given keys in argument order and skips keys missing from the map; a
    // key given twice adds its group twice. No keys at all means every group, through toList(map).
    public static <T, Tkey> List<T> toList(final Map<Tkey, List<T>> map, final Tkey... keys) {
        if (map == null) {
            return null;
        }

        if (keys == null || keys.length == 0) {
            return toList(map);
        }

        List<T> result = new ArrayList<T>();
        for (Tkey key : keys) {
            List<T> group = map.get(key);
            if (group != null) {
                result.addAll(group);
            }
        }
        return result;
    }

    // Flattens the groups in the map's iteration order. Every group must be non-null, since each
    // one is passed to addAll.
    public static <T> List<T> toList(final Map<?, List<T>> map) {
        if (map == null) {
            return null;
        }

        ArrayList<T> result = new ArrayList<T>();
        for (Collection<T> value : map.values()) {
            result.addAll(value);
        }
        return result;
    }

    /**
     * @param context
     * @param drawable
     * @param width
     * @param height
     * @return
     */
    public static Drawable resize(final Context context, final Drawable drawable, final int width, final int height) {
        // Only a BitmapDrawable can be resized here; any other drawable yields null.
        if (drawable instanceof BitmapDrawable) {
            return resizeBitmap(((BitmapDrawable) drawable).getBitmap(), width, height);
        }
        return null;
    }

    public static Drawable resizeBitmap(final Bitmap bitmap, final int width, final int height) {
        final Bitmap resizedBitmap = resize(bitmap, width, height);
        // Wraps the scaled bitmap in a new drawable.
        return new BitmapDrawable(resizedBitmap);
    }

    public static Bitmap resize(final Bitmap bitmap, final int width, final int height) {
        // filter=false picks nearest-neighbour sampling rather than bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static Bitmap base64Decode(final String base64) {
        try {
            // Flag 0 is Base64.DEFAULT. Decoding errors are printed and yield null, and
            // decodeByteArray itself returns null for bytes that are not an image.
            byte[] imageAsBytes = Base64.decode(base64, 0);
            return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get all items without duplicates
     *
     * @param input input list
     * @return unique items
     */
    public static <T, K> List<T> unique(final List<T> input, final Function<T, K> uniqueSelector) {
        // Keeps the first element for each selector value, and a null selector compares the
        // elements themselves. Lookups use List.contains, so the cost grows with the square of the
        // number of distinct values; the input must be non-null.
        List<T> articles = new ArrayList<T>();
        List<Object> unique = new ArrayList<Object>();
        for (T article : input) {
            Object uniqeObject = null;

            if (uniqueSelector == null) {
                uniqeObject = article;
            } else {
                uniqeObject = uniqueSelector.perform(article);
            }

            if (!unique.contains(uniqeObject)) {
                unique.add(uniqeObject);
                articles.add(article);
            }
        }

        return articles;
    }

    // For UsernameAndPassword the placeholders {0} and {1} become the order username and password
    // from the user config; UsernamePasswordAndLanguageID also fills {2} with getSprNr. Types not
    // listed keep the link unchanged, and a null type or link returns null.
    public static String formatExternalLink(final EAddOnTransferParameter type, String addOnExtLink) {

        if (type == null || addOnExtLink == null) {
            return null;
        }

        switch (type) {
            case NoUsername:
            case CustomerNo:
            case UsernamePasswordAndCustomerNo:
            case UsernamePasswordAndExternalSystemID:
            case Hostettler:
            case CustomerNoUsernamePasswordAndExternalSystemID:
            case UsernamePasswordCustomerNoAndArticle:
            case UsernamePasswordCustomerNoArticleAndERP:
            case SessionIDLanguageIDExternalSystemIDArticleDealer:
                // These transfer types yield an empty string rather than null or the original
                // link.
                addOnExtLink = "";
                break;
            case UsernameAndPassword:
                addOnExtLink = addOnExtLink
                        .replace("{0}", TeccatApp.getConfig().getUserConfig().getOrderUsername())
                        .replace("{1}", TeccatApp.getConfig().getUserConfig().getOrderPassword());
                break;

            case UsernamePasswordAndLanguageID:
                addOnExtLink = addOnExtLink
                        .replace("{0}", TeccatApp.getConfig().getUserConfig().getOrderUsername())
                        .replace("{1}", TeccatApp.getConfig().getUserConfig().getOrderPassword())
                        .replace("{2}", TeccatApp.getConfig().getSprNr().toString());
                break;
        }
        return addOnExtLink;
    }

    // Each side appears only when formatYear yields exactly seven characters, as in YYYY.MM. The "
    // - " is always present, so two unusable inputs give " - ".
    public static String formatYears(String yearFrom, String yearTo) {
        String yearFromF = formatYear(yearFrom);
        String yearToF = formatYear(yearTo);

        String result = "";
        result += yearFromF != null && yearFromF.length() == 7 ? yearFromF : "";
        result += " - ";
        result += yearToF != null && yearToF.length() == 7 ? yearToF : "";

        return result;
    }

    // Trims the input and inserts a dot after the fourth character only when exactly six
    // characters remain, so YYYYMM becomes YYYY.MM. Other lengths come back trimmed, and null
    // stays null.
    public static String formatYear(String yearInput) {
        String result = yearInput;
        if (yearInput != null) {
            String trimmed = yearInput.trim();
            result = trimmed;
            if (trimmed.length() == 6) {
                result = String.format("%s.%s", trimmed.substring(0, 4), trimmed.substring(4));
            }
        }
        return result;
    }

    public static String nullSafeToString(Number value) {
        return nullSafeToString(value, "");
    }

    // A null number becomes defaultValue.
    public static String nullSafeToString(Number value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    // Puts null first like nullSafeStringComparator, but non-null values follow their own
    // compareTo, which is case-sensitive for strings.
    public static <T extends Comparable<T>> int nullSafeComparator(T lhs, T rhs) {
        if (lhs != null && rhs != null) {
            return lhs.compareTo(rhs);
        } else if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else {
            return 1;
        }
    }

    public static void customizeFastScroller(Context context, AbsListView listView, boolean fullScroller) {

        // Replaces the list's fast scroller through reflection; skipped from SDK 24 on
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }

        // Builds a new FastScroller by reflection and installs it in the list's private
        // mFastScroller field. Any reflection failure is printed, and the list then keeps its
        // current scroller.
        try {
            Class<?> clazz = Class.forName("android.widget.FastScroller");
            Constructor<?> constructor = clazz.getConstructor(Context.class, AbsListView.class);
            Object fastScroller = constructor.newInstance(context.getApplicationContext(), listView);

            // Only when fullScroller is false is the private mOverlaySize set to the
            // fastscroll_overlay_size dimension in pixels.
            if (fullScroller == false) {
                Field mOverlaySize = clazz.getDeclaredField("mOverlaySize");
                mOverlaySize.setAccessible(true);
                mOverlaySize.set(fastScroller, context.getResources().getDimensionPixelSize(R.dimen.fastscroll_overlay_size));
            }

            Field field = AbsListView.class.getDeclaredField("mFastScroller");
            field.setAccessible(true);
            field.set(listView, fastScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void postHideSoftKeyboard(final Context context, final int delay) {
        // Posts to a Handler created on the calling thread, which therefore needs a Looper. After
        // delay ms the keyboard is hidden, but only when the context is an Activity.
        new Handler().postDelayed(new F.RunnableParam<Context>(context) {
            @Override
            protected void run(Context param1) {

                if (param1 != null && param1 instanceof Activity) {
                    Utils.hideSoftKeyboard((Activity) param1);
                }
            }
        }, delay);
    }

    // A non-Activity or null context returns false.
    public static boolean hideSoftKeyboard(Context context) {
        if (context != null && context instanceof Activity) {
            return hideSoftKeyboard((Activity) context);
        }
        return false;
    }

    public static boolean hideSoftKeyboard(final Activity activity) {
        if (activity == null) {
            return false;
        }

        // The focused view supplies the window token; with nothing focused, no hide is attempted.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns the input method's own result, true only if it actually hid the keyboard.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    public static boolean hideKeyboard(final Fragment fragment) {
        View view = null;
        if (fragment != null) {
            // A DialogFragment takes focus from its dialog's window, so getDialog must be
            // non-null. Other fragments use the root view's getFocusedChild, which is the direct
            // child that holds focus, not necessarily the focused view deep inside it; the root
            // must be a ViewGroup.
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                view = dialog.getCurrentFocus();
            } else {
                ViewGroup rootView = (ViewGroup) fragment.getView();
                if (rootView != null) {
                    view = rootView.getFocusedChild();
                }
            }
        }

        if (view != null) {
            InputMethodManager imm
                    = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        return false;
    }

    public static boolean hideKeyboard(final PreferenceFragment fragment) {
        View view = null;
        if (fragment != null) {
            // Same focused-child lookup for framework PreferenceFragments; the root view must be a
            // ViewGroup.
            ViewGroup rootView = (ViewGroup) fragment.getView();
            if (rootView != null) {
                view = rootView.getFocusedChild();
            }
        }

        if (view != null) {
            InputMethodManager imm
                    = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        return false;
    }

    public static void setVisibility(final int visibility, View... views) {
        // A null array is ignored, but each element in it must be non-null.
        if (views != null) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isDestroyed(final Context context) {
        // True for a null context, and for an Activity reporting isDestroyed on API 17 and up. On
        // older APIs, and for any context that is not an Activity, a non-null context counts as
        // alive.
        return context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context instanceof Activity
                && ((Activity) context).isDestroyed();
    }

    public static void setLoadingBarVisibility(final View view, boolean visible) {
        // Targets the child with id progressBar.
        setViewVisibility(view, R.id.progressBar, visible);
    }

    public static void setViewVisibility(final View view, final int viewId, final boolean visible) {
        setViewVisibility(view, viewId, visible ? View.VISIBLE : View.GONE);
    }

    // Visibility is written only when it changes. A null parent or a missing child is ignored.
    public static void setViewVisibility(final View parentView, final int viewId, final int visibility) {
        if (parentView == null) {
            return;
        }

        View view = parentView.findViewById(viewId);
        if (view != null) {
            int currentVisibility = view.getVisibility();
            if (currentVisibility != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    // Without a currency code the value is formatted as a plain number through formatCurrency.
    public static String formatCurrencyValue(Double value) {
        return formatCurrencyValue(value, null);
    }

    public static String formatCurrencyValue(Double value, final String currencyCode) {
        return formatCurrencyValue(null, value, currencyCode);
    }

    public static String formatCurrencyValue(String prefix, Double value, final String currencyCode) {
        if (currencyCode != null) {
            // Uses the default locale's currency pattern. An unknown code falls back to the app's
            // default currency; if that fails too, plain formatCurrency is used with the code as
            // suffix.
            NumberFormat usFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            try {
                usFormat.setCurrency(Currency.getInstance(currencyCode));
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    usFormat.setCurrency(Currency.getInstance(TeccatApp.getConfig().getDefaultCurrencyCode()));
                } catch (Exception e1) {
                    return formatCurrency(prefix, value, currencyCode);
                }
            }
            // The prefix, if any, is put directly before the formatted amount with no separator.
            return defaultIfNull(prefix, "") + usFormat.format(value);
        } else {
            return formatCurrency(prefix, value, null);
        }
    }

    public static String formatCurrency(String prefix, Double value, final String suffix) {
        if (value == null) {
            return null;
        }

        // Always two decimals and at least one integer digit, with the decimal separator taken
        // from the default locale. For example, (null, 3.5, "EUR") gives "3.50 EUR", and a null
        // suffix leaves a trailing space.
        DecimalFormat formatter = new DecimalFormat("#0.00");
        return String.format("%s%s %s", defaultIfNull(prefix, ""), formatter.format(value), defaultIfNull(suffix, ""));
    }

    public static <T> T defaultIfNull(final T value, final T defaultValue) {
        return value == null ? defaultValue : value;
    }

    // Returns the child fragment manager of the first fragment whose view tree contains
    // contextView, and otherwise the activity's support manager. A context that is not a
    // FragmentActivity gives null.
    public static FragmentManager getFragmentManager(Context context, View contextView) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager.getFragments() != null) {
                for (Fragment fragment : supportFragmentManager.getFragments()) {
                    if (fragment != null && isViewFromParent(contextView, fragment.getView())) {
                        return fragment.getChildFragmentManager();
                    }
                }
            }
            return activity.getSupportFragmentManager();
        }
        return null;
    }

    // Depth-first search of the parent's whole tree, comparing by identity; the cost grows with
    // the size of that subtree. A null needle never matches.
    public static boolean isViewFromParent(View needle, View parent) {
        if (parent == null) {
            return false;
        }

        if (needle == parent) {
            return true;
        }

        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int n = 0; n < viewGroup.getChildCount(); n++) {
                if (isViewFromParent(needle, viewGroup.getChildAt(n))) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isEllipsize(TextView view) {
        if (view != null) {
            // Looks only at the last laid-out line. It returns false before the first layout, when
            // getLayout is still null.
            Layout layout = view.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a global layout listener to the view's tree observer that passes the view and the tag
     * to the provided callback on every layout pass
     *
     * @param view     the observed view
     * @param tag      a custom tag passed to the callback
     * @param callback the callback that will receive the view and the tag
     * @param <T>
     */
    public static <T> void layout(final View view, final T tag, final Action2<View, T> callback) {
        // The listener object is not returned, so callers cannot remove it later through this
        // method. It keeps the view and the tag reachable for as long as the tree observer holds
        // it.
        view
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        callback.perform(view, tag);
                    }
                });
    }

}
