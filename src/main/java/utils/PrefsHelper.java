/*
 * Wraps the app's default SharedPreferences in static getters and setters keyed by plain strings,
 * which other helpers use for things such as the language, the player turn and the premium flag.
 * Every write goes through apply, so the next read sees the value at once while the disk write
 * finishes in the background. Sound and turn-by-turn have their own keys, defaults and toggles,
 * and speech has no key of its own.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads and writes the app's default shared preferences. */
public class PrefsHelper {
    private static final String SOUND = "SOUND_ON";
    private static final String TURN_BY_TURN = "TURN_BY_TURN";

    /**
     * Every accessor goes through here, so all keys live in the one default preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * A missing key reads as 0; NavigationHelper.currentPlayer turns a turn of 0 into the first
     * player.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Defaults to true, so sound is on until it is first toggled.
     */
    public static boolean isSoundOn(Context context) {
        return getBoolean(context, SOUND, true);
    }

    public static boolean isSoundEnabled(Context context) {
        return isSoundOn(context);
    }

    /**
     * apply updates memory at once, so a second toggle right after reads the first one's result
     * and flips it back: on, off, on.
     */
    public static void toggleSound(Context context) {
        putBoolean(context, SOUND, !isSoundOn(context));
    }

    /** Nothing else sets speech, so it follows the sound flag. */
    public static boolean isSpeechEnabled(Context context) {
        return isSoundOn(context);
    }

    /**
     * Off unless set; NavigationHelper.pickRandomSector then picks among all players, whether or
     * not their turn is taken.
     */
    public static boolean isTurnByTurnEnabled(Context context) {
        return getBoolean(context, TURN_BY_TURN, false);
    }

    public static void toggleTurnByTurn(Context context) {
        putBoolean(context, TURN_BY_TURN, !isTurnByTurnEnabled(context));
    }
}
