package com.video.light.best.callflash.util;

import android.text.TextUtils;

import java.io.File;

/**
 * A non-free online theme is earned once the user has gone through the ad-gated download: its
 * video is then on disk where PathUtils keeps online themes (type 4).
 */
public class RewardedThemeChecker {

    public static boolean isThemeRewarded(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        return new File(PathUtils.resolvePath(videoUrl, 4)).exists();
    }
}
