/*
 * Singleton over the app's private "config" SharedPreferences, typed getters returning the given
 * default when a key is absent, and one putter per type. The singleton is rebuilt whenever the
 * application context changes, so all callers in one process share one prefs handle. Each put
 * commits a single key through its own editor.
 */
package com.video.light.best.callflash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's "config" preferences (the file provider.ConfigStore reads). Writes use
 * apply(), so they are visible to later reads at once.
 */
public class PrefsHelper {
    /**
     * Shared across callers; guarded by the synchronized getInstance.
     */
    private static PrefsHelper instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** One instance per application context (a new Application, as in tests, gets a fresh one). */
    public static synchronized PrefsHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Identity comparison: a different Application object replaces the cached helper, the same
        // one reuses it.
        if (instance == null || instance.appContext != appContext) {
            instance = new PrefsHelper(appContext);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Same lookup as getBoolean; reading a key stored with another type throws ClassCastException
     * from SharedPreferences.
     */
    public boolean getBoolean2(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Absent key gives false.
     */
    public boolean getBooleanOrFalse(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getInt2(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong2(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float getFloat2(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public String getString2(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Each call opens its own editor, so two puts in a row are two separate writes.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
