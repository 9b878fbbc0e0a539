package com.video.light.best.callflash.base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * BaseApplication tells its main process from others by reading /proc/&lt;pid&gt;/cmdline. Under
 * Robolectric that file belongs to the JVM (or, with ShadowProcess's pid 0, does not exist), so the
 * app would take itself for a side process, skip its start chain and hand WebView a null data
 * directory suffix. This shadow reports the process the app runs in on a device: its main process,
 * named after the package. It extends ShadowApplication, which Robolectric expects of the
 * application's shadow. Use with
 * {@code @Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)}.
 */
@Implements(BaseApplication.class)
public class ShadowBaseApplication extends ShadowApplication {
    public static final String APP_CLASS = "com.video.light.best.callflash.base.BaseApplication";
    public static final String MAIN_PROCESS = "com.video.light.best.callflash";

    @Implementation
    public static String getProcessName() {
        return MAIN_PROCESS;
    }
}
