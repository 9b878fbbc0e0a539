package com.video.light.best.callflash.util;

import android.os.Build;

/**
 * Vendor flags from Build.MANUFACTURER, for ROMs whose own in-call screen comes up late.
 */
public class DeviceProfile {

    private static boolean isManufacturer(String vendor) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(vendor);
    }

    public static boolean isVendorA() {
        return isManufacturer("Xiaomi");
    }

    public static boolean isVendorB() {
        return isManufacturer("HUAWEI");
    }

    public static boolean isVendorC() {
        return isManufacturer("OPPO") || isManufacturer("vivo");
    }
}
