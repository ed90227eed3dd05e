package utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** The saved game language (default "en") and contexts whose resources are in a language. */
public class LocaleHelper {
    private static final String LANGUAGE = "LANGUAGE";

    public static String getLanguage(Context context, String defaultLanguage) {
        return PrefsHelper.getString(context, LANGUAGE, defaultLanguage);
    }

    public static String getLanguage(Context context) {
        return getLanguage(context, "en");
    }

    public static String getSavedLanguage(Context context, String defaultLanguage) {
        return getLanguage(context, defaultLanguage);
    }

    public static String resolveLanguage(Context context, String defaultLanguage) {
        return getLanguage(context, defaultLanguage);
    }

    public static String loadLanguage(Context context, String defaultLanguage) {
        return getLanguage(context, defaultLanguage);
    }

    /** Saves the language and returns a context whose resources are in it. */
    public static Context setLocale(Context context, String language) {
        PrefsHelper.putString(context, LANGUAGE, language);
        return localize(context, language);
    }

    /** A context whose resources are in the language, without saving it. */
    public static Context localize(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
