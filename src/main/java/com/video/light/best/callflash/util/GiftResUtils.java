package com.video.light.best.callflash.util;

import android.text.TextUtils;

import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.stats.AdConfigStore;

/**
 * Gift/GIF image loading: the remote no-cache switch, the CDN check, and the load outcome events
 * ("gift_res_load", param big or small, value name plus outcome).
 */
public class GiftResUtils {

    /** Remote config "gif_request_no_cache" (in sp_ad_config): any positive number turns caching off. */
    public static boolean isGifNoCacheEnabled() {
        return AdConfigStore.getInstance().getAdRate(BaseApplication.getAppContext(), "gif_request_no_cache") > 0;
    }

    /** True when the URL's host is a CDN host (its name holds "cdn"); other hosts are the origin storage. */
    public static boolean isCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = android.net.Uri.parse(url).getHost();
        return host != null && host.toLowerCase().contains("cdn");
    }

    public static void reportGiftLoadSuccess(String name, String dataSource, boolean bigSize) {
        EventLogger.getInstance(BaseApplication.getAppContext())
                .logEventWithParam("gift_res_load", bigSize ? "big" : "small", name + "_success_" + dataSource);
    }

    public static void reportGiftLoadFailed(String name, boolean bigSize) {
        EventLogger.getInstance(BaseApplication.getAppContext())
                .logEventWithParam("gift_res_load", bigSize ? "big" : "small", name + "_failed");
    }
}
