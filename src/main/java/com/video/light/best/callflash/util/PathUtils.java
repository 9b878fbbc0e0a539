package com.video.light.best.callflash.util;

import android.text.TextUtils;

/**
 * Maps a theme/gift video URL and its type to the local file path it plays from. Types 4 (online
 * theme) and 5 (gift) are downloads kept under files/theme and files/gift by the URL's file name;
 * every other type (1 built-in, 3 DIY) already names a local path or URI and is returned as given.
 */
public class PathUtils {

    public static String resolvePath(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (type == 4) {
            return AppConstants.themeDir + "/" + fileName(url);
        }
        if (type == 5) {
            return AppConstants.giftDir + "/" + fileName(url);
        }
        return url;
    }

    /** The last path segment without query or fragment, e.g. ".../v/love.mp4?x=1" gives "love.mp4". */
    private static String fileName(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }
}
