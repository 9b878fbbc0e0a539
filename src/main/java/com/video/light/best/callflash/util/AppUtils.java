package com.video.light.best.callflash.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens the system settings screens the app sends the user to. They are started from an
 * application context, hence FLAG_ACTIVITY_NEW_TASK.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /** The app's details page, where its permissions are switched on. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /** The "display over other apps" page of this app (the call screen draws over others); the app's page below API 23. */
    public static void openPermissionSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            start(context, intent);
        } else {
            openAppSettings(context);
        }
    }

    /** Opens the overlay page only while the permission is still missing. */
    public static void requestOverlayPermission(Context context) {
        if (!com.video.light.best.callflash.helper.AppUtils.isPermissionGranted(context)) {
            openPermissionSettings(context);
        }
    }

    /** A screen this device lacks falls back to the app's details page. */
    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + intent.getAction(), e);
            if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                openAppSettings(context);
            }
        }
    }
}
