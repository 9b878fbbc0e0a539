/*
 * Counts app uses in the private preferences file "APP_USE_TIME" under the key "USE_TIME". The
 * count starts at 0 when nothing has been stored. Incrementing reads the current value and writes
 * back one more.
 */
package com.video.light.best.callflash.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UseTimeStore {
    /**
     * A null preferences object yields the default value.
     */
    private static int readInt(Context context, String name, String key, int defaultValue) {
        SharedPreferences sharedPreferences = openPrefs(context, name);
        int result = defaultValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getInt(key, defaultValue);
        }
        return result;
    }

    private static SharedPreferences openPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getUseTimes(Context app) {
        return readInt(app, "APP_USE_TIME", "USE_TIME", 0);
    }

    private static void writeInt(Context context, String name, String key, int value) {
        SharedPreferences sharedPreferences = openPrefs(context, name);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * A stored 3 becomes 4. apply() writes to disk asynchronously, but the in-memory value changes
     * at once, so the next getUseTimes already sees 4.
     */
    public static void incrementUseTimes(Context context) {
        int currentCount = getUseTimes(context);
        writeInt(context, "APP_USE_TIME", "USE_TIME", currentCount + 1);
    }
}
