/*
 * Stores the chosen locale as a language tag in private preferences and applies it in two ways:
 * wrap builds a context with that locale for attachBaseContext, and updateLocale saves a new
 * choice and changes the live resources.
 */
package com.valtavo.android.code;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language chosen in the settings, kept in the preferences file "ftqData". Without a
 * choice the system default locale is used.
 */
public class LanguageUtil {

    private static final String PREFS_NAME = "ftqData";
    private static final String KEY_LOCALE = "AppLocale";

    public static Locale getLocale() {
        // Reads through EventBus's context, so it needs EventBus.init first.
        return getLocale(EventBus.getContext());
    }

    private static Locale getLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        // Tags round-trip with updateLocale's toLanguageTag, e.g. "zh-TW" gives back language zh
        // and country TW.
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /**
     * The language code of getLocale(), e.g. "zh" or "en".
     */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    /**
     * Used from attachBaseContext, before EventBus.init, so it reads the choice through the given
     * context.
     */
    public static Context wrap(Context context) {
        // A copy, so the base context's own configuration is left untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale(context));
        return context.createConfigurationContext(config);
    }

    /**
     * Saves the choice and applies it to the resources of the given context.
     */
    public static void updateLocale(Context context, Locale locale) {
        // apply writes asynchronously; a read right after in the same process still sees the new
        // value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Mutates the live configuration object of these resources rather than a copy.
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Carries no data; a receiver such as MainActivity.onLanguageChanged rebuilds itself when it
     * arrives.
     */
    public static class LanguageChangedEvent {
    }
}
