/*
 * Static wrapper over one private SharedPreferences file named carservice. init must run before
 * any read or write, because every method uses the stored instance.
 */
package com.hikvision.carservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class PreferenceUtil {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("carservice", Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save already sees the new value. A null value removes the key.
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key reads as null here, whereas the int and boolean readers return the
        // caller's default.
        return sp.getString(key, null);
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return sp.getInt(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
