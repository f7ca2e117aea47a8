/*
 * Static helpers shared across the app: callback interfaces that extend the ones in Utils, holders
 * for the result of plain or background work, and helpers for values, collections, bundles, views,
 * reflection, installed packages and files. Most helpers treat a null argument as nothing to do
 * and give null, false, zero or a given default instead of throwing, so callers need no guards.
 * The search helpers pass each item together with a caller's param to a two-argument function, and
 * only an exact Boolean.TRUE counts as a match. filterAsync hands its work to
 * RunnableActions.BaseActionAsync and reports back through an Action. No static state is kept.
 */
package de.brilevia.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import de.brilevia.util.Utils;

/**
 * Small functional helpers: callback types, results of (async) actions and null tolerant
 * helpers for collections, bundles and views.
 */
@SuppressWarnings({"boxing"})
public final class F {

    // The private constructor keeps F a namespace of static members and nested types.
    private F() {
    }

    // ---------------------------------------------------------------------------------------
    // callback types

    public interface Action<T> extends Utils.Action<T> {
    }

    // These interfaces add no members of their own. Callers can write F.Action2 and the like and
    // still pass them where the Utils types are expected.
    public interface Action2<T1, T2> extends Utils.Action2<T1, T2> {
    }

    public interface Action3<T1, T2, T3> extends Utils.Action3<T1, T2, T3> {
    }

    public interface Function<Tin, Tout> extends Utils.Function<Tin, Tout> {
    }

    public interface Function2<Tin1, Tin2, Tout> extends Utils.Function2<Tin1, Tin2, Tout> {
    }

    // Unlike the aliases above, this interface has no Utils parent. It declares its own
    // three-value perform.
    public interface Function3<Tin1, Tin2, Tin3, Tout> {
        Tout perform(Tin1 value1, Tin2 value2, Tin3 value3);
    }

    // A single-value function whose perform may throw the checked type TException, so a method
    // that throws, such as one throwing IOException, can be passed without wrapping.
    public interface ExceptionMethod<Tin, Tout, TException extends Exception> {
        Tout perform(Tin value) throws TException;
    }

    /**
     * Result of an action: the data or the exception that stopped it.
     */
    public static class ActionResult<T> {
        /**
         * Both fields are public and mutable. Depending on the constructor used, either, both or
         * neither is set.
         */
        public T Data;
        public Exception Exception;

        public ActionResult() {
        }

        public ActionResult(final T data) {
            this.Data = data;
        }

        public ActionResult(final Exception exception) {
            this.Exception = exception;
        }

        public ActionResult(final T data, final Exception exception) {
            this.Data = data;
            this.Exception = exception;
        }

        /**
         * Success depends only on Exception. A result built with both data and an exception counts
         * as failed, and one built with neither counts as successful with null Data.
         */
        public boolean isSuccessful() {
            return Exception == null;
        }
    }

    /**
     * Result of an asynchronous action, together with the input it was started with.
     */
    public static class AsyncResult<T> extends ActionResult<T> {
        /**
         * Only the (input, data) constructor sets Input; every other constructor leaves it null.
         */
        public Object Input;

        public AsyncResult() {
        }

        public AsyncResult(final T data) {
            super(data);
        }

        /**
         * Here the input comes first. With T = Object and an Exception as the second argument,
         * Java picks the more specific (data, exception) constructor instead of this one.
         */
        public AsyncResult(final Object input, final T data) {
            super(data);
            this.Input = input;
        }

        public AsyncResult(final T data, final Exception exception) {
            super(data, exception);
        }
    }

    // A plain mutable pair. It has no equals or hashCode, so two tuples with equal items compare
    // by identity.
    public static class Tuple<T1, T2> {
        public T1 item1;
        public T2 item2;

        public Tuple(final T1 item1, final T2 item2) {
            this.item1 = item1;
            this.item2 = item2;
        }
    }

    /**
     * Runnable that hands the value given at construction to run(T).
     */
    public abstract static class RunnableParam<T> implements Runnable {
        /**
         * Fixed at construction, so every run() call passes the same value.
         */
        protected final T param;

        public RunnableParam(final T param) {
            this.param = param;
        }

        /**
         * Adapts the plain Runnable contract: whatever executes this object, on whatever thread,
         * ends in run(param).
         */
        @Override
        public void run() {
            run(param);
        }

        protected abstract void run(T param);
    }

    /**
     * Action that also receives the item it was created for.
     */
    public abstract static class Callback<T, D> implements Action<D> {
        /**
         * Captured once, then passed on every perform call.
         */
        protected final T item;

        public Callback(final T item) {
            this.item = item;
        }

        /**
         * Callers that only know Action<D> invoke this method, and the subclass receives both the
         * stored item and the data.
         */
        @Override
        public void perform(final D data) {
            perform(item, data);
        }

        public abstract void perform(T item, D data);
    }

    // The tag is public and not final, so it can be swapped after construction. perform is left to
    // subclasses.
    public abstract static class TaggedAction<T, G> implements Action<T> {
        public G tag;

        public TaggedAction(final G tag) {
            this.tag = tag;
        }
    }

    // The wrapper itself is Serializable, but writing it succeeds only when value is null or
    // serializable too. Otherwise Java throws NotSerializableException.
    public static class SerializableWrapper<T> implements Serializable {
        private static final long serialVersionUID = 1L;

        private final T value;

        public SerializableWrapper(final T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }

    public static final class Functions {
        private Functions() {
        }

        /**
         * Performs the function if there is one, otherwise gives null.
         */
        public static <Tin, Tout> Tout perform(final Utils.Function<Tin, Tout> function, final Tin value) {
            // With a null function, value is ignored and no call is made.
            return function != null ? function.perform(value) : null;
        }
    }

    public static final class Actions {
        private Actions() {
        }

        /**
         * Performs the action if there is one.
         */
        public static <T> void perform(final Utils.Action<T> action, final T value) {
            if (action != null) {
                action.perform(value);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // values

    public static <T> T defaultIfNull(final T value, final T defaultValue) {
        // defaultValue may itself be null, in which case null comes back.
        return value != null ? value : defaultValue;
    }

    public static String defaultIfNullOrEmpty(final String value, final String defaultValue) {
        // TextUtils.isEmpty treats null and "" alike. A string of spaces is not empty and is
        // returned as is.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static <T> T defaultIfEquals(final T value, final T compareValue, final T defaultValue) {
        return Utils.defaultIfEquals(value, compareValue, defaultValue);
    }

    public static boolean equals(final Object left, final Object right) {
        return Utils.nullSafeEquals(left, right);
    }

    @SuppressWarnings("unchecked")
    public static <T> T as(final Object value, final Class<T> type) {
        // isInstance is false for null, so as(null, X.class) gives null. A null type throws
        // NullPointerException.
        return type.isInstance(value) ? (T) value : null;
    }

    public static String toString(final Object value) {
        // String.valueOf would turn null into the text "null"; here null stays null.
        return value != null ? value.toString() : null;
    }

    /**
     * Numbers are cut to int, text is parsed (trimmed); anything else gives null.
     */
    public static Integer toInteger(final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Other Number types are narrowed with intValue, so a Double 2.9 gives 2, truncated
            // toward zero, and a Long outside the int range wraps.
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        try {
            // Integer.valueOf takes only an optional sign and decimal digits, so "2.0", "2,00" or
            // "1e3" fail here and go on to the decimal path.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            // whole numbers written as decimals ("2.0", "2,00") are taken too
            try {
                // For example, "2,00" becomes "2.00", which BigDecimal reads as 2.00, and
                // intValueExact gives 2. "1e3" gives 1000. "2.5" has a fraction and "3000000000"
                // overflows int, so both throw ArithmeticException, while unparsable text throws
                // NumberFormatException.
                return new BigDecimal(text.replace(',', '.')).intValueExact();
            } catch (RuntimeException e2) {
                // RuntimeException covers both the parse failure and the inexact-value failure, so
                // each gives null.
                return null;
            }
        }
    }

    // Mirrors toInteger with the long range: "12,0" gives 12 and "12.5" gives null.
    public static Long toLong(final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            // Narrowing as in toInteger: a Double 3.7 gives 3.
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(text.replace(',', '.')).longValueExact();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    public static Float toFloat(final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Float) {
            return (Float) value;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // Every comma is replaced, not only one, so "1.234,5" becomes "1.234.5" and fails, giving
        // null. Float.valueOf also accepts exponents and "NaN" or "Infinity".
        try {
            // decimal comma as sent by some services
            return Float.valueOf(value.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float toFloat(final Object value, final float defaultValue) {
        Float result = toFloat(value);
        // The default is used only when toFloat gives null, meaning a null or unparsable value.
        return result != null ? result : defaultValue;
    }

    public static <E extends Enum<E>> E getEnumValue(final Class<E> type, final String name) {
        // A null type or an empty name skips the lookup.
        if (type == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // The match is exact and case sensitive, so "red" does not find a constant RED. The
            // resulting IllegalArgumentException is caught below.
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // collections

    public static boolean isNullOrEmpty(final Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(final Map<?, ?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(final CharSequence value) {
        // Only a length of zero counts as empty; whitespace counts as content.
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(final Object[] value) {
        return value == null || value.length == 0;
    }

    public static boolean nullOrEmpty(final Collection<?> value) {
        // Same result as isNullOrEmpty for collections.
        return isNullOrEmpty(value);
    }

    /**
     * True if at least one of the lists has items.
     */
    public static boolean isListItemNotNullOrEmpty(final List<?>... lists) {
        // A null varargs array, or one holding only null or empty lists, gives false. For (null,
        // [], [x]) the scan stops at the third list and gives true.
        if (lists != null) {
            for (List<?> list : lists) {
                if (!isNullOrEmpty(list)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int count(final Collection<?> value) {
        return value != null ? value.size() : 0;
    }

    public static int count(final Map<?, ?> value) {
        return value != null ? value.size() : 0;
    }

    public static int count(final Object[] value) {
        return value != null ? value.length : 0;
    }

    public static boolean inRange(final int index, final Collection<?> list) {
        // A null list is never in range, and neither is any negative index.
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> T get(final List<T> list, final int index) {
        // Null also comes back for an index out of range, so a null item stored in the list cannot
        // be told apart from a miss.
        return inRange(index, list) ? list.get(index) : null;
    }

    public static <K, V> V get(final Map<K, V> map, final K key) {
        // A missing key and a null map both give null. Use containsKey to tell them apart from a
        // stored null.
        return map != null ? map.get(key) : null;
    }

    public static boolean containsKey(final Map<?, ?> map, final Object key) {
        return map != null && map.containsKey(key);
    }

    /**
     * Adds the item to the list unless the item or the list is null.
     */
    public static <T> boolean add(final T item, final Collection<T> list) {
        if (item == null || list == null) {
            return false;
        }
        // This passes on the collection's own answer, so adding an item already in a Set gives
        // false.
        return list.add(item);
    }

    /**
     * Adds all items of source to target; true if anything was added.
     */
    public static <T> boolean addAll(final Collection<? extends T> source, final Collection<T> target) {
        // A null or empty source returns false without touching target. Otherwise target.addAll
        // decides the result.
        if (isNullOrEmpty(source) || target == null) {
            return false;
        }
        return target.addAll(source);
    }

    /**
     * Puts the value into the map, creating the map when there is none yet.
     */
    public static HashMap<String, String> put(HashMap<String, String> map, final String key, final String value) {
        // Callers must keep the return value: when null was passed in, the new map exists only
        // there.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put(key, value);
        return map;
    }

    public static <V> void putIfValueNotNull(final Map<String, V> map, final String key, final V value) {
        // A null map or value makes this a silent no-op. A null key is passed through to the map.
        if (map != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * Puts the value unless it is null or an empty text.
     */
    public static <V> void putIfValueNotNullOrEmpty(final Map<String, V> map, final String key, final V value) {
        if (map == null || value == null) {
            return;
        }
        // Only CharSequence values get the empty check. A text of spaces is still stored, and so
        // is an empty list or other empty object.
        if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            return;
        }
        map.put(key, value);
    }

    public static <T> ArrayList<T> toArrayList(final T[] items) {
        if (items == null) {
            return null;
        }
        // The fixed-size Arrays.asList view is copied into a new ArrayList, so the result can grow
        // and changes to it do not write back into the array.
        return new ArrayList<T>(Arrays.asList(items));
    }

    /**
     * Translates each item and drops null results. A null collection gives null.
     */
    public static <Tin, Tout> ArrayList<Tout> translateNotNull(final Collection<Tin> data, final Utils.Function<Tin, Tout> function) {
        if (data == null) {
            return null;
        }
        // Capacity is sized for the case where nothing is dropped, and the output keeps the
        // iteration order of data. An empty collection gives an empty list without calling the
        // function.
        ArrayList<Tout> result = new ArrayList<Tout>(data.size());
        for (Tin item : data) {
            Tout out = function.perform(item);
            if (out != null) {
                result.add(out);
            }
        }
        return result;
    }

    public static <Tin, TParam, Tout> ArrayList<Tout> translateNotNull(final Collection<Tin> data, final TParam param,
                                                                      final Utils.Function2<Tin, TParam, Tout> function) {
        // Same as the single-argument form, but param is passed unchanged to each call.
        if (data == null) {
            return null;
        }
        ArrayList<Tout> result = new ArrayList<Tout>(data.size());
        for (Tin item : data) {
            Tout out = function.perform(item, param);
            if (out != null) {
                result.add(out);
            }
        }
        return result;
    }

    public static <T, TParam> List<T> filter(final Collection<T> data, final TParam param, final Utils.Function2<T, TParam, Boolean> filter) {
        // The two-argument filter is bound to param and wrapped as a one-argument function for
        // Utils.filter. A filter that returns null or FALSE counts as no match.
        return Utils.filter(data, new Utils.Function<T, Boolean>() {
            @Override
            public Boolean perform(T value) {
                return Boolean.TRUE.equals(filter.perform(value, param));
            }
        });
    }

    /**
     * Filters in the background; the result (the list or the exception) is handed to callback on
     * the main thread, with the param as input.
     */
    public static <T, TParam> void filterAsync(final Collection<T> data, final TParam param,
                                               final Utils.Function2<T, TParam, Boolean> filter,
                                               final Action<AsyncResult<List<T>>> callback) {
        // The body calls the plain filter with the value BaseActionAsync hands it and ignores the
        // handler. data is read wherever that class runs the body, not at the time of this call.
        new RunnableActions.BaseActionAsync<TParam, List<T>>() {
            @Override
            public List<T> run(Handler handler, TParam value) throws Exception {
                return filter(data, value, filter);
            }
        }.run(param, callback);
    }

    public static <T, TParam> boolean exists(final Collection<T> data, final TParam param, final Utils.Function2<T, TParam, Boolean> filter) {
        // Shares indexOf's scan, so it stops at the first match.
        return indexOf(data, param, filter) >= 0;
    }

    public static <T, TParam> T findFirst(final Collection<T> data, final TParam param, final Utils.Function2<T, TParam, Boolean> filter) {
        if (data != null) {
            for (T item : data) {
                // The first match in iteration order wins. A matching null item comes back as
                // null, the same as no match.
                if (Boolean.TRUE.equals(filter.perform(item, param))) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T, TParam, Tout> Tout findFirstTranslate(final Collection<T> data, final TParam param,
                                                           final Utils.Function2<T, TParam, Boolean> filter,
                                                           final Utils.Function2<T, TParam, Tout> translate) {
        if (data != null) {
            for (T item : data) {
                if (Boolean.TRUE.equals(filter.perform(item, param))) {
                    // translate runs only for the first matching item. Its result is returned even
                    // when null, which also looks like no match.
                    return translate.perform(item, param);
                }
            }
        }
        return null;
    }

    public static <T, TParam> int indexOf(final Collection<T> data, final TParam param, final Utils.Function2<T, TParam, Boolean> filter) {
        if (data != null) {
            // The index counts iteration steps. For [a, b, c] with b matching, the result is 1. It
            // is a usable position only for ordered collections such as List.
            int index = 0;
            for (T item : data) {
                if (Boolean.TRUE.equals(filter.perform(item, param))) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public static <T, K> Map<K, List<T>> groupList(final Collection<T> list, final Utils.Function<T, K> keySelector) {
        return Utils.groupList(list, keySelector);
    }

    public static <T, TParam, K, Tout> Map<K, List<Tout>> groupTranslateListNotNull(final Collection<T> list, final TParam param,
                                                                                  final Utils.Function2<T, TParam, K> keySelector,
                                                                                  final Utils.Function2<T, TParam, Tout> translate,
                                                                                  final boolean noEmptyKeys) {
        // Both two-argument functions are bound to param and adapted to the one-argument form
        // Utils.groupTranslateListNotNull takes. noEmptyKeys is passed through unchanged.
        return Utils.groupTranslateListNotNull(list, new Utils.Function<T, K>() {
            @Override
            public K perform(T value) {
                return keySelector.perform(value, param);
            }
        }, new Utils.Function<T, Tout>() {
            @Override
            public Tout perform(T value) {
                return translate.perform(value, param);
            }
        }, noEmptyKeys);
    }

    /**
     * The smallest of the given counts (nulls left out), never more than max; max if no count is
     * given.
     */
    public static Integer getCountMin(final Integer max, final Integer... counts) {
        // Examples: max 10 with counts (3, null, 7) gives 3. Max 5 with counts (8) gives 5.
        // All-null counts give max, even when max is null. A null max with counts (4) gives 4.
        Integer result = null;
        if (counts != null) {
            for (Integer count : counts) {
                if (count != null && (result == null || count < result)) {
                    result = count;
                }
            }
        }
        if (result == null || (max != null && max < result)) {
            return max;
        }
        return result;
    }

    public static double getAverage(final List<Long> values) {
        // A null or empty list gives 0, as does a list of only nulls, so callers cannot tell these
        // from a real average of 0.
        if (isNullOrEmpty(values)) {
            return 0;
        }
        // Summing in a double avoids long overflow but loses precision above 2^53. For [2, null,
        // 5], the sum is 7 over count 2, giving 3.5.
        double sum = 0;
        int count = 0;
        for (Long value : values) {
            if (value != null) {
                sum += value;
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    public static Long getMin(final List<Long> values) {
        // Null when the list is null, empty or all nulls. Each comparison unboxes both values.
        Long result = null;
        if (values != null) {
            for (Long value : values) {
                if (value != null && (result == null || value < result)) {
                    result = value;
                }
            }
        }
        return result;
    }

    public static Long getMax(final List<Long> values) {
        // Same rules as getMin, with the comparison reversed.
        Long result = null;
        if (values != null) {
            for (Long value : values) {
                if (value != null && (result == null || value > result)) {
                    result = value;
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // bundles

    public static Integer getInteger(final Bundle bundle, final String key) {
        // The containsKey check lets an absent key give null.
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        Object value = bundle.get(key);
        // A value stored under another type is not converted and gives null. For example, a long
        // stored with putLong yields null here.
        return value instanceof Integer ? (Integer) value : null;
    }

    // The default covers a null bundle, a missing key and a value that is not an Integer.
    public static int getInteger(final Bundle bundle, final String key, final int defaultValue) {
        return defaultIfNull(getInteger(bundle, key), defaultValue);
    }

    /**
     * Stores the value; null removes the key, so getInteger gives null again.
     */
    public static void putInteger(final Bundle bundle, final String key, final Integer value) {
        if (bundle == null) {
            return;
        }
        if (value != null) {
            bundle.putInt(key, value);
        } else {
            bundle.remove(key);
        }
    }

    public static boolean getBoolean(final Bundle bundle, final String key, final boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        // Bundle.getBoolean itself returns defaultValue for a missing key.
        return bundle.getBoolean(key, defaultValue);
    }

    public static void putBoolean(final Bundle bundle, final String key, final boolean value) {
        if (bundle != null) {
            bundle.putBoolean(key, value);
        }
    }

    public static Long getLong(final Bundle bundle, final String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        Object value = bundle.get(key);
        // An int stored with putInt is not widened and gives null.
        return value instanceof Long ? (Long) value : null;
    }

    public static void putLong(final Bundle bundle, final String key, final Long value) {
        if (bundle == null) {
            return;
        }
        // A null value removes the key, so getLong gives null again, the same rule as putInteger.
        if (value != null) {
            bundle.putLong(key, value);
        } else {
            bundle.remove(key);
        }
    }

    // ---------------------------------------------------------------------------------------
    // views

    /**
     * Shows the view, or hides it (GONE). Returns whether the view is now shown (false for no view).
     */
    public static boolean setViewVisibility(final View view, final boolean visible) {
        if (view == null) {
            return false;
        }
        // The return value is the requested state, not one read back from the view.
        setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
        return visible;
    }

    public static void setViewVisibility(final View view, final int visibility) {
        // setVisibility is called only on a change, so repeating the same state costs nothing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextOrHide(final TextView view, final CharSequence text) {
        if (view == null) {
            return;
        }
        // The text is set even when empty, so a hidden view holds "" rather than its old text.
        // Text made only of spaces counts as content and stays visible.
        view.setText(text);
        setViewVisibility(view, !TextUtils.isEmpty(text));
    }

    public static void setPaddingBottom(final View view, final int dimenResId) {
        if (view == null) {
            return;
        }
        // getDimensionPixelSize converts the resource to whole pixels. The other three paddings
        // are kept. An unknown id throws Resources.NotFoundException.
        int bottom = view.getResources().getDimensionPixelSize(dimenResId);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    public static void setColor(final Drawable drawable, final int color) {
        if (drawable != null) {
            // mutate() gives the drawable its own state, so the filter does not spread to other
            // drawables that share state from the same resource. SRC_IN keeps the drawable's alpha
            // shape and replaces its colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Black for light pictures, white for dark ones: the colour that reads best on top of the
     * bitmap, judged by its mean brightness.
     */
    public static Integer getBlackOrWhite(final Bitmap bitmap) {
        // A missing or empty bitmap gives black without reading any pixels.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return Color.BLACK;
        }
        // Each step is a sixteenth of the side, but at least 1. A 100x50 bitmap gives steps of 6
        // and 3, so x runs 0 to 96 and y runs 0 to 48, which is 17 by 17, or 289 samples.
        int stepX = Math.max(1, bitmap.getWidth() / 16);
        int stepY = Math.max(1, bitmap.getHeight() / 16);
        double luminance = 0;
        int samples = 0;
        for (int x = 0; x < bitmap.getWidth(); x += stepX) {
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                int pixel = bitmap.getPixel(x, y);
                // Uses the Rec. 601 luma weights, with each sample scaled to 0..1. Alpha is
                // ignored, so transparent pixels count by their colour channels.
                luminance += (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel)) / 255.0;
                samples++;
            }
        }
        // A mean above 0.5 gives black, and exactly 0.5 gives white. An all-white picture averages
        // 1.0 and so gets black.
        return luminance / samples > 0.5 ? Color.BLACK : Color.WHITE;
    }

    // ---------------------------------------------------------------------------------------
    // system

    /**
     * True if the component is the class of the given context (e.g. the running activity).
     */
    public static boolean isInstance(final ComponentName component, final Context context) {
        if (component == null || context == null) {
            return false;
        }
        // Only fully qualified class names are compared. A subclass of the named class, or a
        // wrapper context, does not match.
        return component.getClassName().equals(context.getClass().getName());
    }

    public static <T> Constructor<T> tryGetConstructor(final Class<T> type, final Class<?>... parameterTypes) {
        if (type == null) {
            return null;
        }
        try {
            // getConstructor finds only public constructors whose parameter types match exactly.
            // Asking with String.class does not find a constructor declared with Object.
            return type.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static <T> T tryGetInstance(final Constructor<T> constructor, final Object... args) {
        if (constructor == null) {
            return null;
        }
        try {
            // Any failure gives null after the stack trace is printed. That includes an abstract
            // class, wrong arguments, or an exception thrown inside the constructor and wrapped in
            // InvocationTargetException.
            return constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCurrentDateUTC(final String format) {
        // A new formatter is made for each call, because SimpleDateFormat is not thread safe.
        // Locale.US keeps ASCII digits and English names whatever the device locale is. An invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    public static boolean isInstalled(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags of 0 ask for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getPackageIcon(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // An unknown package gives null instead of the exception.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String read(final InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        try {
            // The whole stream is decoded as UTF-8. The finally block closes it even when reading
            // throws, so the caller must not use it afterwards.
            return IOUtils.toString(inputStream, "UTF-8");
        } finally {
            inputStream.close();
        }
    }

    /**
     * Reads a Java-serialized object; null for no bytes or bytes that cannot be read.
     */
    public static Object tryDeserialize(final byte[] data) {
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            // Any failure gives null after the trace is printed. An empty array fails already in
            // the ObjectInputStream constructor because no stream header is there, and an unknown
            // class ends in ClassNotFoundException.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failed close is only printed, and any object already read is still
                    // returned.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the text (UTF-8) to the file, creating its folder.
     */
    public static void writeToFile(final File file, final String text) throws IOException {
        // A bare file name has no parent, so no folder is made.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        // FileOutputStream replaces any existing content. Null text leaves an empty file, and
        // close in finally flushes the writer even when writing fails.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text != null ? text : "");
        } finally {
            writer.close();
        }
    }
}
