package com.video.light.best.callflash.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.util.AppUtils;

/**
 * All counters live in the "CALL_FLASH_RATE" preferences file, opened in private mode.
 */
public class AdHelper {

    private static int getInt(Context context, String prefsName, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 until preload first runs.
     */
    public static int getUseTime(Context context) {
        return getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0);
    }

    private static void putInt(Context context, String prefsName, String key, int value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.apply();
        }
    }

    /**
     * Read then write. apply() updates the in-memory value at once, so back-to-back calls on one
     * thread each add 1.
     */
    public static void onThemeClick(Context context) {
        putInt(context, "CALL_FLASH_RATE", "ENTER_TIME", getInt(context, "CALL_FLASH_RATE", "ENTER_TIME", 0) + 1);
    }

    public static void preload(Context context) {
        putInt(context, "CALL_FLASH_RATE", "USE_TIME", getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0) + 1);
    }

    /**
     * Loads the interstitial ahead of the theme page, which shows one as it opens.
     */
    public static void preloadAd(Context context) {
        InterstitialAdManager.getInstance().loadAd();
    }

    /**
     * Sends the user to the overlay permission page while the call screen may not draw over apps.
     */
    public static void requestPermission(Activity activity) {
        AppUtils.requestOverlayPermission(activity);
    }
}
