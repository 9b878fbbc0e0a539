// Stand-in for SmartRefreshLayout 1.x (not served): DensityUtil, dp to px with the system density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
}
