/*
 * Static helpers over a private SharedPreferences file named "config": contains, remove, clear and
 * getAll2 open it through getPrefs, while typed reads and writes go through PrefsHelper.
 * getValueAsString first checks the key with contains, then picks a typed PrefsHelper getter by
 * the type name passed as defaultValue, and turns the result into text.
 */
package com.video.light.best.callflash.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.light.best.callflash.util.PrefsHelper;

import java.util.Map;

class ConfigStore {

    static Map<String, ?> getAll2(Context context) {
        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> map = prefs.getAll();
        return map;
    }

    /**
     * defaultValue names the stored type rather than a fallback, and a null result becomes the
     * text "null". For example, a missing key or the type "double" gives "null", while a stored
     * int 5 read with "int" gives "5".
     */
    static String getValueAsString(Context context, String key, String defaultValue) {
        Object value = getValue(context, key, defaultValue);
        return value + "";
    }

    /**
     * A null context yields false, so getValue then returns null.
     */
    static boolean contains(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    static void remove(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        // commit writes synchronously, and its boolean result is ignored.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    static void clear(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Only Boolean, String, Integer, Long and Float values are written; any other type, including
     * null, writes nothing. The lock is the class object.
     */
    static synchronized <T> void putValue(Context context, String key, T value) {
        if (value instanceof Boolean) {
            PrefsHelper.getInstance(context).putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            PrefsHelper.getInstance(context).putString(key, (String) value);
        }
        if (value instanceof Integer) {
            PrefsHelper.getInstance(context).putInt(key, (Integer) value);

        }
        if (value instanceof Long) {
            PrefsHelper.getInstance(context).putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            PrefsHelper.getInstance(context).putFloat(key, (Float) value);
        }
    }

    private static Object getValue(Context context, String key, String defaultValue) {
        if (!contains(context, key)) {
            return null;
        }
        // Type names match ignoring case, so "INT" and "int" both pick the int getter;
        // "string_set" is read with the same string getter as "string".
        if (defaultValue.equalsIgnoreCase("string")) {
            return PrefsHelper.getInstance(context).getString2(key, null);
        } else if (defaultValue.equalsIgnoreCase("boolean")) {
            return PrefsHelper.getInstance(context).getBoolean2(key, false);
        } else if (defaultValue.equalsIgnoreCase("int")) {
            return PrefsHelper.getInstance(context).getInt2(key, 0);
        } else if (defaultValue.equalsIgnoreCase("long")) {
            return PrefsHelper.getInstance(context).getLong2(key, 0l);
        } else if (defaultValue.equalsIgnoreCase("float")) {
            return PrefsHelper.getInstance(context).getFloat2(key, 0f);
        } else if (defaultValue.equalsIgnoreCase("string_set")) {
            return PrefsHelper.getInstance(context).getString2(key, null);
        }
        return null;
    }

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
