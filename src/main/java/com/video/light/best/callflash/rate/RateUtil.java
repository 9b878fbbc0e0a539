/*
 * Keeps the first-open time and the latest open times as millisecond strings in preferences. From
 * the first-open time it derives the "_new" or "_old" suffix added to analytics event names.
 */
package com.video.light.best.callflash.rate;

import com.video.light.best.callflash.base.BaseApplication;

public class RateUtil {


    public static String getVariantSuffix() {
        return isWithinFirstDay() ? "_new" : "_old";
    }

    public static boolean isWithinFirstDay() {
        String firstOpen = PrefsHelper.getString(BaseApplication.getAppContext(), "first_open");
        if (firstOpen == null) {
            return true;
        }
        // 86400000 ms is 24 hours. For example, a first open at 1000 and a current time of
        // 86401001 differ by 86400001, which gives false. A stored value that is not a number
        // makes parseLong throw.
        if (firstOpen.length() <= 1 || System.currentTimeMillis() - Long.parseLong(firstOpen) <= 86400000) {
            return true;
        }
        return false;
    }

    public static void init() {
        String firstOpen = PrefsHelper.getString(BaseApplication.getAppContext(), "first_open");
        // Writes only when the value is unset, so the first recorded time is kept.
        if (firstOpen == null || firstOpen.length() <= 1) {
            PrefsHelper.putString(BaseApplication.getAppContext(), "first_open", "" + System.currentTimeMillis());
        }
    }

    /**
     * When fromCall is true the time goes under "callevent", otherwise under "inappevent"; each
     * write replaces the previous time.
     */
    public static void recordOpenTime(boolean fromCall) {
        long currentTimeMillis = System.currentTimeMillis();
        if (fromCall) {
            PrefsHelper.putString(BaseApplication.getAppContext(), "callevent", "" + currentTimeMillis);
            return;
        }
        PrefsHelper.putString(BaseApplication.getAppContext(), "inappevent", "" + currentTimeMillis);
    }
}
