/*
 * Singleton over two preference files. sp_ad_config holds ad and feature settings saved as
 * strings, and sp_update holds update-prompt data. The rate getters parse a stored string as a
 * whole-number percentage, and the shouldShow methods compare it with a random draw. saveAdConfig
 * rejects only nulls, while the two update savers also reject empty strings.
 */
package com.video.light.best.callflash.stats;

import android.content.Context;
import android.text.TextUtils;

import com.video.light.best.callflash.R;

import org.obvivex.lib.log.Log;
import org.obvivex.lib.preference.PreferenceUtil;

import java.util.Random;

/**
 * 广告缓存类
 */

public class AdConfigStore {
    static AdConfigStore instance;

    public static AdConfigStore getInstance() {
        if (instance == null) {
            instance = new AdConfigStore();
        }
        return instance;
    }

    /**
     * 得到广告是否展示随机配置
     */
    public boolean shouldShowAd(Context context, String key) {
        // nextInt(100) returns 0 to 99. A rate of 0 or less never shows and 100 or more always
        // shows. With a rate of 30, draws 0 to 29 return true, roughly 30 times in 100.
        int randomNum = new Random().nextInt(100);
        Log.log("AdsMagic", "random:" + randomNum + "     rateValue:" + getAdRate(context, key) + "     randomFor:" + key);
        return randomNum < getAdRate(context, key);
    }

    /**
     * 得到广告是否展示随机配置
     */
    public boolean shouldShowAdWithDefault(Context context, String key, int defaultValue) {
        // The default applies when the key is missing, empty or not an integer. Example: no stored
        // value and a default of 50 show the ad on draws 0 to 49.
        int rate = getAdRateWithDefault(context, key, defaultValue);
        int randomNum = new Random().nextInt(100);
        Log.log("AdsMagic", "random:" + randomNum + "     rateValue:" + rate + "     randomFor:" + key);
        return randomNum < rate;
    }

    /**
     * 得到广告的某个配置
     */
    public String getAdConfig(Context context, String key) {
        return PreferenceUtil.get(context, "sp_ad_config", key);
    }

    /**
     * 得到广告展示比率
     */
    public int getAdRate(Context context, String key) {

        String rate = PreferenceUtil.get(context, "sp_ad_config", key);
        // A missing, empty or non-integer value yields 0, so under shouldShowAd an unset key never
        // shows the ad.
        if (rate != null && rate.length() > 0) {
            int result = 0;
            try {
                result = Integer.valueOf(rate);
            } catch (Exception ex) {
            }
            return result;
        }
        return 0;
    }

    /**
     * 得到广告展示比率
     */
    public int getAdRateWithDefault(Context context, String key, int defaultValue) {

        String rate = PreferenceUtil.get(context, "sp_ad_config", key);
        if (rate != null && rate.length() > 0) {
            // Because result starts from the default, a parse failure such as "abc" with a default
            // of 50 returns 50 rather than 0.
            int result = defaultValue;
            try {
                result = Integer.valueOf(rate);
            } catch (Exception ex) {
            }
            return result;
        }
        return defaultValue;
    }

    public String getAdConfigString(Context context, String key) {
        String rate = PreferenceUtil.get(context, "sp_ad_config", key);
        // Maps both null and empty to null, so callers need to test only one case.
        return rate != null && rate.length() > 0 ? rate : null;

    }

    /**
     * 保存广告配置
     */
    public void saveAdConfig(Context context, String key, String value) {
        // An empty value is still written. The rate and string getters later treat it the same as
        // an unset key.
        if (context == null || key == null || value == null) {
            return;
        }
        PreferenceUtil.put(context, "sp_ad_config", key, value);
    }

    /**
     * 保存更新配置
     */
    public void saveUpdateInfo(Context context, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceUtil.put(context, "sp_update", key, value);
    }

    /**
     * 保存更新配置
     */
    public void saveUpdateVersion(Context context, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PreferenceUtil.put(context, "sp_update", key, value);
    }

    /**
     * 得到是否更新的标记
     */
    public String getUpdateFlag(Context context) {
        String update = PreferenceUtil.get(context, "sp_update", "key_is_update");
        // Falls back to "0" when no flag has been saved.
        return !TextUtils.isEmpty(update) ? update : String.valueOf(0);
    }

    /**
     * 得到更新信息
     */
    public String getUpdateInfo(Context context) {
        String info = PreferenceUtil.get(context, "sp_update", "key_update_info");
        // Falls back to the bundled updateinfo string resource when nothing has been saved.
        return !TextUtils.isEmpty(info) ? info : context.getResources().getString(R.string.updateinfo);
    }

    /**
     * 得到更新版本号
     */
    public int getUpdateVersion(Context context) {
        String info = PreferenceUtil.get(context, "sp_update", "key_update_version");
        int version = 0;
        // A missing or non-integer stored version gives 0.
        if (!TextUtils.isEmpty(info))
            try {
                version = Integer.valueOf(info);

            } catch (Exception ex) {
            }
        return version;
    }
}
