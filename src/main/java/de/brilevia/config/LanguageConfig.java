/*
 * Tracks the selected UI language, the languages the server offers, and a fallback taken from the
 * client's code. init restores the stored code from SharedPreferences and applies it, then on its
 * first run fetches available languages asynchronously and reapplies the selection against the
 * fetched list before running the callback. Every setLanguage(ELanguage) call sets the JVM default
 * locale, updates the resources of both the given and the application context, persists the enum
 * name and then records the selection.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import de.brilevia.data.task.MethodCallback;
import de.brilevia.data.ws.WebMethod;
import de.brilevia.enums.ELanguage;
import de.brilevia.method.MGetAvailableLanguages;
import de.brilevia.util.Utils;
import de.brilevia.ws.MethodWorkerAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageConfig {
    static final ELanguage DEFAULT_LANGUAGE = ELanguage.en;
    static final String PREF_KEY = "language";
    static final String PREF_LANG_KEY = "lang";

    /**
     * Stays null until setLanguage runs; getSelected returns fallbackLanguage meanwhile.
     */
    ELanguage selected = null;
    /**
     * Starts as every enum value and is replaced by the filtered server list once init completes.
     */
    List<ELanguage> languages = Arrays.asList(ELanguage.values());
    boolean initialized;
    ELanguage fallbackLanguage = null;

    /**
     * valueOf throws for both null and unknown codes, so either case falls back to English.
     */
    public LanguageConfig(String fallbackLanguageCode) {
        try {
            this.fallbackLanguage = ELanguage.valueOf(fallbackLanguageCode);
        } catch (Exception ex) {
            this.fallbackLanguage = DEFAULT_LANGUAGE;
        }
    }

    public ELanguage getSelected() {
        if (selected == null)
            return fallbackLanguage;

        return selected;
    }

    public List<ELanguage> getLanguages() {
        return languages;
    }

    public void init(final Context context, final Utils.Action0 callback) {
        // Runs on every init call, so before the first fetch the stored code is checked against
        // the full enum list.
        setLanguage(context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).getString(PREF_LANG_KEY, null), context);

        // When already initialized, the callback runs synchronously; otherwise it runs only after
        // the web call answers.
        if (this.initialized) {
            if (callback != null)
                callback.perform();

            return;
        }

        getAvailableLanguages(new Utils.Action<List<ELanguage>>() {
            @Override
            public void perform(List<ELanguage> data) {
                LanguageConfig.this.initialized = true;
                LanguageConfig.this.languages = data;

                // Reapplying the current selection replaces a language the server does not offer
                // with the first one it does.
                setLanguage(LanguageConfig.this.selected, context);

                if (callback != null)
                    callback.perform();
            }
        });
    }

    void setLanguage(String code, Context context) {
        ELanguage lang = null;
        try {
            lang = ELanguage.valueOf(code);
        } catch (Exception ex) {
            // missing or unknown code is treated as no selection
        }

        setLanguage(lang, context);
    }

    /**
     * Null input or an empty list selects the fallback, which is not checked against the list; a
     * language missing from the list becomes its first entry. With languages [de, fr] and en
     * requested, de is chosen.
     */
    public void setLanguage(ELanguage lang, Context context) {
        if (languages.isEmpty() || lang == null) {
            lang = fallbackLanguage;
        } else if (!languages.contains(lang)) {
            lang = languages.get(0);
        }

        Locale locale = new Locale(lang.name());
        Locale.setDefault(locale);
        setLanguage(context, locale);
        // Both contexts are updated so lookups through either one resolve strings in the new
        // locale.
        setLanguage(context.getApplicationContext(), locale);

        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_LANG_KEY, lang.name());
        editor.apply();

        this.selected = lang;
    }

    void setLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // The locale field is set on every version; setLocale is added from API 17 on, before the
        // configuration is pushed to the resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Reapplies the current selection to another context without persisting it; nothing happens
     * when no language is selected yet.
     */
    public void updateLanguage(Context context) {
        if (selected != null) {
            Locale locale = new Locale(selected.name());
            Locale.setDefault(locale);
            setLanguage(context, Locale.getDefault());
        }
    }

    /**
     * On error the full enum list is reported, so the action runs on both paths and init always
     * reaches its callback.
     */
    void getAvailableLanguages(final Utils.Action<List<ELanguage>> action) {
        final MGetAvailableLanguages method = new MGetAvailableLanguages();

        method.setCallback(new MethodCallback() {
            @Override
            public void onResponse() {
                if (action != null)
                    action.perform(getLanguages(method.getData()));
            }

            @Override
            public void onError(int iStatus) {
                if (action != null)
                    action.perform(getLanguages(null));
            }
        });

        new MethodWorkerAsync().execute(new WebMethod[]{method});
    }

    /**
     * Keeps enum order and retains the languages whose spr number appears in items; null or empty
     * items yield all values. If no number matches, the result is empty and setLanguage then uses
     * the fallback.
     */
    List<ELanguage> getLanguages(List<Integer> items) {
        List<ELanguage> availableLanguages = Arrays.asList(ELanguage.values());

        if (items != null && !items.isEmpty()) {
            List<ELanguage> list = new ArrayList<>();

            for (ELanguage lang : availableLanguages) {
                if (items.contains(lang.getSprNr())) {
                    list.add(lang);
                }
            }

            availableLanguages = list;
        }

        return availableLanguages;
    }

    /**
     * Appends to both lists in step, so index i holds the display name in entries and the enum
     * name in entriesValues.
     */
    public void getLanguagesAsEntries(List<CharSequence> entries, List<CharSequence> entriesValues) {
        for (ELanguage language : languages) {
            entries.add(language.getSprName());
            entriesValues.add(language.name());
        }
    }
}
