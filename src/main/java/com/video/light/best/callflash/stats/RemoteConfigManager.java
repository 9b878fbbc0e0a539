/*
 * Pulls values from Firebase Remote Config and copies them into local preferences through
 * AdConfigStore. fetchRemoteConfig initialises Firebase, sets a one-day minimum fetch interval and
 * starts fetchAndActivate. When that task completes, applyRemoteConfig reads each known key and
 * saves it only if it is non-empty, so a blank remote value keeps the previously stored one. Most
 * keys go to sp_ad_config under the same name, and the three update keys go to sp_update under
 * key_-prefixed names.
 */
package com.video.light.best.callflash.stats;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.video.light.best.callflash.ui.GiftListManager;
import com.video.light.best.callflash.ui.ThemeRepository;

/**
 * 配置远程管理类
 */

public class RemoteConfigManager {
    /**
     * The context passed to the first getInstance call. It is used for Firebase initialisation and
     * for every later save.
     */
    Context appContext;

    /**
     * Double-checked locking on the volatile instance. The context argument is used only when the
     * instance is first created and is ignored on later calls.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    private FirebaseRemoteConfig remoteConfig;
    static volatile RemoteConfigManager instance;

    /**
     * Stores the context as given. getInstance passes through whatever context its first caller
     * supplied.
     */
    public RemoteConfigManager(Context context) {
        appContext = context;
    }

    public RemoteConfigManager() {

    }

    /**
     * Must run before applyRemoteConfig, because it assigns remoteConfig. applyRemoteConfig is
     * reached only through the completion listener registered below.
     */
    public void fetchRemoteConfig() {
        try {
            // If initialisation or getInstance throws, the catch below prints the error and no
            // listener is registered, so nothing is applied.
            FirebaseApp.initializeApp(appContext);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // 60 * 60 * 24 = 86400 seconds. A fetch within a day of the last successful one is
            // served from the cache rather than the network.
            FirebaseRemoteConfigSettings configSettings= new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60 * 60 * 24).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // The listener runs on both success and failure. After a failed fetch,
            // applyRemoteConfig copies whatever values are currently active, such as those
            // activated by an earlier fetch.
            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    task.isSuccessful();
                    // Completion listeners on a Task without an executor run on the main thread.
                    // All the preference writes and the theme refresh below therefore happen
                    // there.
                    applyRemoteConfig();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each remote key is read with getString, which returns an empty string for a key the backend
     * does not define. The non-empty checks below then leave the stored value untouched.
     */
    private void applyRemoteConfig() {

        // Saved as a string under the same key. Readers decide how to parse it, and the
        // AdConfigStore rate getters treat non-integers as 0 or as their default.
        String gif_request_no_cache = remoteConfig.getString("gif_request_no_cache");
        if (gif_request_no_cache != null && !gif_request_no_cache.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "gif_request_no_cache", gif_request_no_cache);
        }
        String isShowLoading = remoteConfig.getString("is_show_loading");
        if (isShowLoading != null && !isShowLoading.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "is_show_loading", isShowLoading);
        }
        // Kept as a string. A reader using getAdRateWithDefault gets its default when this value
        // does not parse as an integer.
        String timeoutSeconds = remoteConfig.getString("timeout_seconds");
        if (timeoutSeconds != null && !timeoutSeconds.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "timeout_seconds", timeoutSeconds);
        }

        // Same copy pattern as above: non-empty values overwrite sp_ad_config, and empty ones are
        // skipped.
        String launch_inter2 = remoteConfig.getString("launch_inter2");
        if (launch_inter2 != null && !launch_inter2.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "launch_inter2", launch_inter2);
        }
        String gif_loading_time = remoteConfig.getString("gif_loading_time");
        if (gif_loading_time != null && !gif_loading_time.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "gif_loading_time", gif_loading_time);
        }
        String inapp_back_ad = remoteConfig.getString("inapp_back_ad ");
        if (inapp_back_ad != null && !inapp_back_ad.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "inapp_back_ad ", inapp_back_ad);
        }
        String inapp_download_ad = remoteConfig.getString("inapp_download_ad");
        if (inapp_download_ad != null && !inapp_download_ad.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "inapp_download_ad", inapp_download_ad);
        }
        // Values are saved exactly as delivered, without trimming, so a value with surrounding
        // spaces fails the integer parse in AdConfigStore.
        String result_page_size = remoteConfig.getString("result_page_size");
        if (result_page_size != null && !result_page_size.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "result_page_size", result_page_size);
        }
        // Each key is independent. A missing key affects only its own stored entry, not the
        // others.
        String outcalling_show = remoteConfig.getString("outcalling_show");
        if (outcalling_show != null && !outcalling_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "outcalling_show", outcalling_show);
        }
        String result_page_position = remoteConfig.getString("result_page_position");
        if (result_page_position != null && !result_page_position.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "result_page_position", result_page_position);
        }
        String result_gif_inter = remoteConfig.getString("result_gif_inter");
        if (result_gif_inter != null && !result_gif_inter.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "result_gif_inter", result_gif_inter);
        }
        // Unlike detail_gif_clear below, this key triggers no action when it changes; the new
        // value is simply saved.
        String download_gift_inter = remoteConfig.getString("download_gift_inter");
        if (download_gift_inter != null && !download_gift_inter.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().getAdConfigString(appContext, "download_gift_inter");
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "download_gift_inter", download_gift_inter);
        }
        String apply_gift_inter = remoteConfig.getString("apply_gift_inter");
        if (apply_gift_inter != null && !apply_gift_inter.isEmpty()) {
            apply_gift_inter.equals(com.video.light.best.callflash.stats.AdConfigStore.getInstance().getAdConfigString(appContext, "apply_gift_inter"));
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "apply_gift_inter", apply_gift_inter);
        }
        // Changes to this key trigger a cache reset in addition to being saved.
        String detail_gif_clear = remoteConfig.getString("detail_gif_clear");
        if (detail_gif_clear != null && !detail_gif_clear.isEmpty()) {
            // The stored value must be read before the save below; saving first would make the
            // comparison always equal.
            String oldClear = com.video.light.best.callflash.stats.AdConfigStore.getInstance().getAdConfig(appContext, "detail_gif_clear");
            // Example: stored "1" and remote "2" trigger resetCacheTime and refreshThemes, then
            // "2" is saved. On the next run, remote "2" equals the stored value and nothing is
            // refreshed. A first run with nothing stored always differs and refreshes.
            if (!detail_gif_clear.equals(oldClear)) {
                GiftListManager.getInstance(appContext).resetCacheTime();
                //刷新主题
                ThemeRepository.getInstance(appContext).refreshThemes();
            }
            // Saved after the refresh, so the stored value tracks the last value acted upon.
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "detail_gif_clear", detail_gif_clear);
        }
        String result_gif_interstitial = remoteConfig.getString("result_gif_interstitial");
        if (result_gif_interstitial != null && !result_gif_interstitial.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "result_gif_interstitial", result_gif_interstitial);
        }
        String download_gif_interstitial = remoteConfig.getString("download_gif_interstitial");
        if (download_gif_interstitial != null && !download_gif_interstitial.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "download_gif_interstitial", download_gif_interstitial);
        }
        String apply_gif_interstitial = remoteConfig.getString("apply_gif_interstitial");
        if (apply_gif_interstitial != null && !apply_gif_interstitial.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "apply_gif_interstitial", apply_gif_interstitial);
        }

        // If a value like this is read through AdConfigStore.shouldShowAd, "100" always passes and
        // "0" never does.
        String main_gift_show = remoteConfig.getString("main_gift_show");
        if (main_gift_show != null && !main_gift_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "main_gift_show", main_gift_show);
        }
        String detial_native_ad_show = remoteConfig.getString("detial_native_ad_show");
        if (detial_native_ad_show != null && !detial_native_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "detial_native_ad_show", detial_native_ad_show);
        }
        // Copied like the others; this class does not validate ranges, so any non-empty string is
        // stored.
        String exit_ad_show = remoteConfig.getString("exit_ad_show");
        if (exit_ad_show != null && !exit_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "exit_ad_show", exit_ad_show);
        }

        String diy_gallery_launch = remoteConfig.getString("diy_gallery_launch");
        if (diy_gallery_launch != null && !diy_gallery_launch.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "diy_gallery_launch", diy_gallery_launch);
        }

        String detial_ad_show = remoteConfig.getString("detial_ad_show");
        if (detial_ad_show != null && !detial_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "detial_ad_show", detial_ad_show);
        }

        // Stored verbatim. Only the non-empty guard applies here.
        String trigger_ad_show = remoteConfig.getString("trigger_ad_show");
        if (trigger_ad_show != null && !trigger_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "trigger_ad_show", trigger_ad_show);
        }

        String download_ad_show = remoteConfig.getString("download_ad_show");
        if (download_ad_show != null && !download_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "download_ad_show", download_ad_show);
        }

        String apply_preset_inter = remoteConfig.getString("apply_preset_inter");
        if (apply_preset_inter != null && !apply_preset_inter.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "apply_preset_inter", apply_preset_inter);
        }

        // Stored verbatim under the same key name, for readers that look it up through
        // AdConfigStore.
        String launch_ad_show = remoteConfig.getString("launch_ad_show");
        if (launch_ad_show != null && !launch_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "launch_ad_show", launch_ad_show);
        }


        String home_click_ad_show = remoteConfig.getString("home_click_ad_show");
        if (home_click_ad_show != null && !home_click_ad_show.isEmpty()) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "home_click_ad_show", home_click_ad_show);
        }

        // From here on the guard uses TextUtils.isEmpty, which is the same null-or-empty test as
        // the explicit checks above.
        String back_ad_show = remoteConfig.getString("back_ad_show");
        if (!TextUtils.isEmpty(back_ad_show)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "back_ad_show", back_ad_show);
        }

        // Stored as an opaque string; this class does not interpret it.
        String back_admob_id_newuser = remoteConfig.getString("back_admob_id_newuser");
        if (!TextUtils.isEmpty(back_admob_id_newuser)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "back_admob_id_newuser", back_admob_id_newuser);
        }

        String back_admob_id_olduser = remoteConfig.getString("back_admob_id_olduser");
        if (!TextUtils.isEmpty(back_admob_id_olduser)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "back_admob_id_olduser", back_admob_id_olduser);
        }

        // A reader using getAdRate gets 0 if this value does not parse as an integer.
        String click_ad_times = remoteConfig.getString("click_ad_times");
        if (!TextUtils.isEmpty(click_ad_times)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "click_ad_times", click_ad_times);
        }

        String home_pro_pop = remoteConfig.getString("home_pro_pop");
        if (!TextUtils.isEmpty(home_pro_pop)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "home_pro_pop", home_pro_pop);
        }

        // These keys follow the same pattern: a non-empty remote value replaces the stored one.
        String rate_rate = remoteConfig.getString("rate_rate");
        if (!TextUtils.isEmpty(rate_rate)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "rate_rate", rate_rate);
        }
        String rate_user = remoteConfig.getString("rate_user");
        if (!TextUtils.isEmpty(rate_user)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "rate_user", rate_user);
        }

        String rate_again_times = remoteConfig.getString("rate_again_times");
        if (!TextUtils.isEmpty(rate_again_times)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveAdConfig(appContext, "rate_again_times", rate_again_times);
        }

        // Update data goes to the sp_update file instead, under renamed keys. is_update becomes
        // key_is_update, which getUpdateFlag reads, defaulting to "0".
        String msgMap1 = remoteConfig.getString("is_update");
        if (!TextUtils.isEmpty(msgMap1)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveUpdateInfo(appContext, "key_is_update", msgMap1);
        }

        // Saved as key_update_info. getUpdateInfo falls back to the bundled updateinfo string when
        // this is empty.
        String msgMap2 = remoteConfig.getString("update_info");
        if (!TextUtils.isEmpty(msgMap2)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveUpdateInfo(appContext, "key_update_info", msgMap2);
        }

        // Saved as key_update_version. getUpdateVersion parses it to an int and returns 0 if it is
        // not a whole number.
        String msgMap3 = remoteConfig.getString("update_version");
        if (!TextUtils.isEmpty(msgMap3)) {
            com.video.light.best.callflash.stats.AdConfigStore.getInstance().saveUpdateVersion(appContext, "key_update_version",msgMap3);
        }


    }
}
