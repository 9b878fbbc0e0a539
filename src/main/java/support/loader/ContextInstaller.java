package support.loader;

import android.content.Context;

/**
 * Installs the application's base context, from Application.attachBaseContext, before anything
 * else runs, so code that starts before onCreate can reach it.
 */
public class ContextInstaller {
    private static Context installed;

    public static void install(Context base) {
        installed = base;
    }

    public static Context getContext() {
        return installed;
    }
}
