/*
 * Reads and writes single values of the settings file named by AppPrefs.READER_PREFERENCES, the
 * same file AppPrefs and UserPreferences use, so a key written here is seen by their delegated
 * properties and the reverse. Every method reaches the file through prefs(), and the many aliases
 * only forward to getString, getBoolean, getInt, putString, putBoolean or putInt. Writes use
 * apply(), so a read right after a write already sees the new value while the disk write finishes
 * later.
 */
package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.base.ContextHolder;

/**
 * Static access to the settings file "reader_preferences", which the settings screens also write.
 * Several names stand for the same read or write; callers use them all.
 */
public final class ReaderPreferenceUtilities {

    private ReaderPreferenceUtilities() {
    }

    /**
     * Looked up on each call instead of kept in a field; Android hands back the same cached
     * instance for a name within a process, so this is a cheap lookup, but ContextHolder must be
     * ready before any call.
     */
    private static SharedPreferences prefs() {
        return ContextHolder.getInstance().context.getSharedPreferences(AppPrefs.READER_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Null when the key was never written.
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getPreferencesString(String key) {
        return getString(key);
    }

    public static String getPreferencesString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String b(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // False when the key is absent.
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean isPreferenceEnabled(String key) {
        return getBoolean(key);
    }

    public static int getInt(String key, int defaultValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException, e.g. a
        // value written through save(key, "5") and then read here.
        return prefs().getInt(key, defaultValue);
    }

    public static int getPreferencesInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static int getIntPreference(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putIntPreference(String key, int value) {
        putInt(key, value);
    }

    /**
     * Private, so string writes from outside go through save, setPreferenceValue or c.
     */
    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void save(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void save(String key, int value) {
        putInt(key, value);
    }

    public static void setPreferenceValue(String key, String value) {
        putString(key, value);
    }

    public static void setPreferenceValue(String key, int value) {
        putInt(key, value);
    }

    public static void setPreferenceValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void applyPreferenceValue(String key, int value) {
        putInt(key, value);
    }

    public static void c(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        // After removal the typed getters return their defaults again, and the Kotlin holders' key
        // properties return theirs, since contains() turns false.
        prefs().edit().remove(key).apply();
    }
}
