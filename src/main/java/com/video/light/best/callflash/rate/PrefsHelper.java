/*
 * Reads and writes single string values in the app-private SharedPreferences file "config":
 * getString returns the default (null in the one-argument form) for an absent key, and putString
 * writes synchronously with commit and reports whether it succeeded.
 */
package com.video.light.best.callflash.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences Helper
 */
public class PrefsHelper {
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
