/*
 * Contract for one theme: reading it, applying it and checking whether it is applied.
 */
package com.video.light.best.callflash.functions.diyMvp;

import com.video.light.best.callflash.bean.ThemesBean;

public interface DiyThemeModel {
    boolean isApplied();
    void applyTheme();
    ThemesBean getTheme();
}
