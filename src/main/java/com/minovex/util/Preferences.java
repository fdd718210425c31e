/*
 * Each call fetches the default SharedPreferences again and writes through apply(). A value set
 * here is seen by the next get at once, while the disk write happens later in the background.
 */
package com.minovex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.minovex.App;

/**
 * Static access to the app's default SharedPreferences; needs App.mContext to be set.
 */
public class Preferences {

    private static SharedPreferences getPreferences() {
        // Android keeps the loaded instance per preference file, so fetching it on every call does
        // not reread the file.
        return PreferenceManager.getDefaultSharedPreferences(App.mContext);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        // apply() reports no failure, and a process killed before the background write finishes
        // may lose the value.
        getPreferences().edit().putLong(key, value).apply();
    }

    /**
     * @return the stored string, or null when the key is unset
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void setString(String key, String value) {
        // Passing null as the value removes the key, so getString then gives null and contains
        // gives false.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Tells an unset key apart from one stored with its default value, which the getters that take
     * a defValue cannot do.
     */
    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
