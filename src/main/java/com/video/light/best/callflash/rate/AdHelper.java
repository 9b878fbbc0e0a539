package com.video.light.best.callflash.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All counters live in the "CALL_FLASH_RATE" preferences file, opened in mode 0 (private).
 */
public class AdHelper {

    private static int getInt(Context context, String str, String str2, int defaultValue) {
        SharedPreferences prefs = getPrefs(context, str);
        if (prefs != null) {
            return prefs.getInt(str2, defaultValue);
        }
        return defaultValue;
    }

    private static SharedPreferences getPrefs(Context context, String str) {
        return context.getSharedPreferences(str, 0);
    }

    /**
     * Returns 0 until incrementUseTime first runs.
     */
    public static int getUseTime(Context context) {
        return getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0);
    }

    private static void putInt(Context context, String str, String str2, int i) {
        SharedPreferences prefs = getPrefs(context, str);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(str2, i);
            edit.apply();
        }
    }

    /**
     * Read then write. apply() updates the in-memory value at once, so back-to-back calls on one
     * thread each add 1.
     */
    public static void incrementEnterTime(Context context) {
        putInt(context, "CALL_FLASH_RATE", "ENTER_TIME", getInt(context, "CALL_FLASH_RATE", "ENTER_TIME", 0) + 1);
    }

    public static void incrementUseTime(Context context) {
        putInt(context, "CALL_FLASH_RATE", "USE_TIME", getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0) + 1);
    }
}
