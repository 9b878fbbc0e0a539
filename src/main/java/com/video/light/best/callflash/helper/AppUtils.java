package com.video.light.best.callflash.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps, which the incoming-call screen needs; granted by
 * default below API 23.
 */
public class AppUtils {

    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
