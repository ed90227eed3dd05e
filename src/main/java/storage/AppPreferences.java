/*
 * Reads and writes boolean flags by key in the app's default SharedPreferences.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Flags kept in the app's default shared preferences. */
public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once, so the next getBoolean sees the new value,
        // and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }
}
