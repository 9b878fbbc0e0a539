package com.video.light.best.callflash.rate;

import com.video.light.best.callflash.base.BaseApplication;

public class RateUtil {


    /**
     * Returns "_new" within 24 hours of first_open, otherwise "_old".
     */
    public static String getVariantSuffix() {
        String str = "_old";
        return isWithinFirstDay() ? "_new" : str;
    }

    public static boolean isWithinFirstDay() {
        String a = PrefsHelper.getString(BaseApplication.getAppContext(), "first_open");
        if (a == null) {
            return true;
        }
        // 86400000 ms = 24 h. A missing or one-character value counts as the first day. A longer
        // non-numeric value throws NumberFormatException.
        if (a.length() <= 1 || System.currentTimeMillis() - Long.parseLong(a) <= 86400000) {
            return true;
        }
        return false;
    }

    /**
     * Writes only when the value is absent or one character or shorter, so the first timestamp is
     * kept.
     */
    public static void init() {
        String a = PrefsHelper.getString(BaseApplication.getAppContext(), "first_open");
        if (a == null || a.length() <= 1) {
            long currentTimeMillis = System.currentTimeMillis();
            PrefsHelper.putString(BaseApplication.getAppContext(), "first_open", "" + currentTimeMillis);
        }
    }

    /**
     * true stores under "callevent", false under "inappevent".
     */
    public static void setEnabled(boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        if (z) {
            PrefsHelper.putString(BaseApplication.getAppContext(), "callevent", "" + currentTimeMillis);
            return;
        }
        PrefsHelper.putString(BaseApplication.getAppContext(), "inappevent", "" + currentTimeMillis);
    }
}
