/*
 * Wraps one ThemesBean and keeps no applied state of its own. It writes the theme's video path to
 * the app-wide applying path in BaseApplication, and compares against that same path to decide
 * whether the theme is applied.
 */
package com.video.light.best.callflash.functions.diyMvp;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.util.PathUtils;

public class DiyThemeModelImpl implements DiyThemeModel {
    private ThemesBean theme;
    private boolean applied = false;

    public DiyThemeModelImpl(ThemesBean theme) {
        this.theme = theme;
    }

    @Override
    public boolean isApplied() {
        if (getTheme() == null) return false;
        // The path is resolved with type 3 here and in applyTheme, so a theme that was just
        // applied compares equal.
        return BaseApplication.getApplyingUriPath().equals(PathUtils.resolvePath(theme.getVideo_url(), 3));
    }

    @Override
    public void applyTheme() {
        prepareApply();
        BaseApplication.setApplyingUriPath(theme.getVideo_url(), 3);
    }

    @Override
    public ThemesBean getTheme() {
        return theme;
    }

    private void prepareApply() {
    }
}
