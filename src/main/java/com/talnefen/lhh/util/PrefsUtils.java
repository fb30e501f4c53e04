/*
 * Reads and writes single typed values in one private preferences file, choosing the typed getter
 * or putter from the runtime class of the object passed and falling back to String for any other
 * class. Writes go through commit, which stores them before putSharedPref returns, so a read
 * straight after a put sees the new value.
 */
package com.talnefen.lhh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values stored and read by their type in the app's shared preferences: the type of the default
 * (or of the value put) chooses the getter, so a Long default comes back a Long.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "lhh_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default's class must match the class the key was stored with: reading a key stored as an
     * Integer with a Long default makes SharedPreferences throw ClassCastException. A null
     * default, or any class other than the four checked, goes to the String branch, where a
     * non-String default fails its cast.
     */
    public static Object getSharedPref(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void putSharedPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }
}
