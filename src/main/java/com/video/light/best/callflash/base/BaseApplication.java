/*
 * Application class that keeps process-wide static state: the app context, the currently applied
 * video path, the video-voice flag, and the selected gift with its listeners. onCreate sets a
 * WebView data directory suffix for secondary processes and returns early for any process that is
 * not the main one. In the main process it logs a launch event, starts SuspensionService or
 * registers BootReceiver depending on the SDK level, loads gifts, initialises LitePal, restores
 * saved preferences, copies theme assets, fetches remote config, creates the sync account and
 * calls ATSDK.init. Gifts flow from loadGiftList, which calls GiftListManager.loadGifts when the
 * list is empty, to preloadGift, which picks a gift, prefetches its two images on the main thread
 * and then notifies listeners.
 */
package com.video.light.best.callflash.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.service.account.CallSyncService;
import com.video.light.best.callflash.service.keep.BootReceiver;
import com.video.light.best.callflash.service.keep.SuspensionService;
import com.video.light.best.callflash.stats.RemoteConfigManager;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.GiftListManager;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.AssetCopier;
import com.video.light.best.callflash.util.GiftResUtils;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obvivex.lib.log.Log;
import org.litepal.LitePal;

import support.loader.ContextInstaller;

public class BaseApplication extends Application {
    /**
     * Set in onCreate and null before that, so the static getters, preloadGift and
     * setApplyingUriPath rely on onCreate having run.
     */
    private static Context appContext;
    private static String appName;
    private BootReceiver bootReceiver;
    /**
     * Starts empty; onCreate replaces it with the saved preference or a default built-in video
     * path.
     */
    private static String applyingUriPath = "";
    private static boolean useVideoVoice;
    private static GiftBean currentGift;
    /**
     * A CopyOnWriteArrayList lets listeners be added or removed from any thread while the
     * main-thread loops iterate over a snapshot without ConcurrentModificationException.
     */
    private static List<GiftListener> giftListeners = new CopyOnWriteArrayList<>();
    /**
     * loadGiftList resets this to false; it becomes true after listeners are notified, either in
     * preloadGift's posted task or in the load callback's onResult.
     */
    private static boolean giftReady = false;

    /**
     * Called from the load callback's onComplete to run gift selection on the list that was just
     * fetched.
     */
    static void reloadGift() {
        preloadGift();
    }

    /**
     * onGiftLoaded is called on the main thread from preloadGift's posted task; onGiftUpdated is
     * called from the load callback's onResult with its success flag.
     */
    public interface GiftListener {
        void onGiftLoaded();
        void onGiftUpdated(boolean success);
    }

    public static void addGiftListener(GiftListener listener) {
        giftListeners.add(listener);
    }

    public static String getApplyingUriPath() {
        return applyingUriPath;
    }

    /**
     * Reads /proc/<pid>/cmdline, whose first line holds the process name; trim strips the trailing
     * NUL padding because NUL is below a space. Any error returns null, including an empty file,
     * where readLine returns null and trim throws.
     */
    public static String getProcessName() {

        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static GiftBean getCurrentGift() {
        return currentGift;
    }


    /**
     * Picks the gift at the saved position modulo the list size, so a stale position still lands
     * in range: position 7 with 5 gifts selects index 2. If the list is null or empty, currentGift
     * keeps its earlier value, which is null when reached through loadGiftList.
     */
    private static void preloadGift() {
        int lastPosition = PrefsHelper.getInstance(appContext).getInt2("last_gift_position", 0);
        List<GiftBean> giftList = GiftListManager.getInstance(appContext).getAllGifts();
        if (giftList != null && giftList.size() > 0) {
            currentGift = giftList.get(lastPosition % giftList.size());
        }

        // The prefetch and the listener calls are posted to the main looper, so they run on the
        // main thread after the current call returns.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Preload both gift images into Glide's cache
                if (currentGift != null) {
                    // downloadOnly fetches the file into Glide's cache without decoding it; both
                    // listeners only report the outcome and return false, so Glide's normal
                    // handling continues.
                    Glide.with(appContext)
                            .downloadOnly()
                            .load(currentGift.getGifImg())
                            .listener(new RequestListener<java.io.File>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<java.io.File> target, boolean isFirstResource) {
                                    // currentGift is read when the callback fires, not when the
                                    // request was made.
                                    if (currentGift != null) {
                                        GiftResUtils.reportGiftLoadFailed(currentGift.getName(), false);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(java.io.File resource, Object model, Target<java.io.File> target, DataSource dataSource, boolean isFirstResource) {
                                    if (currentGift != null) {
                                        GiftResUtils.reportGiftLoadSuccess(currentGift.getName(), dataSource.name(), false);
                                    }
                                    return false;
                                }
                            })
                            .submit();
                    // Kept in a final local so the callbacks test the same URL that was requested.
                    final String bigGifUrl = currentGift.getBigGifImg();

                    // The test_ events are logged only for URLs that GiftResUtils classes as CDN.
                    // Begin, success and failure each get one total event and one event per gift
                    // name.
                    if (GiftResUtils.isCdnUrl(bigGifUrl)) {
                        EventLogger.getInstance(getAppContext()).logEvent("test_total_begin_request", "");
                        EventLogger.getInstance(getAppContext()).logEvent(String.format("test_%s_begin_request", currentGift.getName()), "");
                    }
                    Glide.with(appContext)
                            .downloadOnly()
                            .load(bigGifUrl)
                            .listener(new RequestListener<java.io.File>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<java.io.File> target, boolean isFirstResource) {
                                    if (currentGift != null) {
                                        GiftResUtils.reportGiftLoadFailed(currentGift.getName(), true);
                                        if (GiftResUtils.isCdnUrl(bigGifUrl)) {
                                            EventLogger.getInstance(getAppContext()).logEvent("test_total_load_failed", "");
                                            EventLogger.getInstance(getAppContext()).logEvent(String.format("test_%s_load_failed", currentGift.getName()), "");

                                            // The failure reason is appended to the event name:
                                            // the exception message, or "unknown" when Glide
                                            // passes no exception.
                                            EventLogger.getInstance(getAppContext()).logEvent("test_total_load_failed_reason_"
                                                    + (e == null ? "unknown" : e.getMessage()), "");
                                            EventLogger.getInstance(getAppContext()).logEvent(String.
                                                    format("test_%s_load_failed_reason", currentGift.getName()) + "_"
                                                    + (e == null ? "unknown" : e.getMessage()), "");
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(java.io.File resource, Object model, Target<java.io.File> target, DataSource dataSource, boolean isFirstResource) {
                                    if (currentGift != null) {
                                        GiftResUtils.reportGiftLoadSuccess(currentGift.getName(), dataSource.name(), true);
                                        if (GiftResUtils.isCdnUrl(bigGifUrl)) {
                                            EventLogger.getInstance(getAppContext()).logEvent("test_total_loaded_success", "");
                                            EventLogger.getInstance(getAppContext()).logEvent(String.format("test_%s_loaded_success", currentGift.getName()), "");
                                            // An extra event counts successes served from the
                                            // network rather than from a cache.
                                            if (dataSource == DataSource.REMOTE) {
                                                EventLogger.getInstance(getAppContext()).logEvent("test_total_loaded_success_remote", "");
                                                EventLogger.getInstance(getAppContext()).logEvent(String.format("test_%s_loaded_success_remote", currentGift.getName()), "");
                                            }
                                        }

                                    }
                                    return false;
                                }
                            })
                            .submit();
                }
                
                // Listeners are notified once both requests are submitted, without waiting for
                // them to finish, and also when no gift was chosen.
                for (GiftListener listener : giftListeners) {
                    listener.onGiftLoaded();
                }
                giftReady = true;
            }
        });

    }

    public static boolean isGiftReady() {
        return giftReady;
    }

    public static boolean isUseVideoVoice() {
        return useVideoVoice;
    }

    /**
     * Clears the current gift and the ready flag. If the list is empty, it fetches the list
     * through GiftListManager; otherwise it selects a gift right away. In the fetch path,
     * onComplete re-runs selection, while onResult reports success to listeners and sets
     * giftReady. The order of those two calls depends on GiftListManager.
     */
    public static void loadGiftList() {
        currentGift = null;
        giftReady = false;
        List<GiftBean> giftList = GiftListManager.getInstance(appContext).getAllGifts();
        if (giftList == null || giftList.size() == 0) {
            GiftListManager.LoadCallback loadCallback = new GiftListManager.LoadCallback() {
                @Override
                public void onComplete() {
                    reloadGift();
                }

                @Override
                public void onResult(boolean success) {
                    for (GiftListener listener : giftListeners) {
                        listener.onGiftUpdated(success);
                    }
                    giftReady = true;
                }
            };
            GiftListManager.getInstance(appContext).loadGifts(loadCallback);
        } else {
            preloadGift();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ContextInstaller receives the base context as soon as it is attached, before onCreate
        // runs.
        ContextInstaller.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appName = getResources().getString(com.ironsource.sdk.mediation.R.string.app_name);
        String processName = getProcessName();
        // From Android P, WebView does not allow processes to share one data directory, so each
        // non-main process gets a suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Everything below runs only in the main process, whose name equals the package name; a
        // null or empty process name also returns here.
        if (TextUtils.isEmpty(processName) || !processName.equals(getPackageName())) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("app_run", null);

        // Below Oreo the service is started directly and any exception is printed; from Oreo
        // onward a runtime receiver is registered instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                startService(new Intent(this, SuspensionService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            registerBootReceiver();
        }
        StatsUtil.checkFirstDate(this);
        
        // 加载礼物数据
        loadGiftList();
        
        LitePal.initialize(this);
        useVideoVoice = PrefsHelper.getInstance(this).getBooleanOrFalse("use_video_voice");
        try {
            applyingUriPath = PrefsHelper.getInstance(appContext).getString2("applyingUriPath", "");
        } catch (Exception e) {
        }
        // When no path is saved or the saved file no longer exists, the default is the first
        // built-in video resolved with mode 1. The default is not written if the saved path
        // already equals the resolved first or second built-in video.
        if ("".equals(applyingUriPath) || !new File(applyingUriPath).exists()) {
            String v1 = AppConstants.video001Path;
            String resolved = PathUtils.resolvePath(v1, 1);
            boolean isBuiltInVideo = resolved.equals(applyingUriPath) || PathUtils.resolvePath(AppConstants.video002Path, 1).equals(applyingUriPath);
            if (!isBuiltInVideo) {
                setApplyingUriPath(v1, 1);
            }
        }
        // Copies the theme/mp4 asset folder into AppConstants.themeDir on every main-process
        // start.
        AssetCopier.copyAssets("theme/mp4", AppConstants.themeDir);

        // Throwable is caught as well, so an Error from the fetch is logged under the Application
        // tag and onCreate still goes on to the sync account and SDK setup.
        try {
            RemoteConfigManager.getInstance(this).fetchRemoteConfig();
        }catch (Exception e){
            Log.error("Application",e.toString());
        }catch (Throwable throwable){
            Log.error("Application",throwable.toString());
        }

        CallSyncService.createSyncAccount(this);

        // Initialize AT SDK
        ATSDK.init(getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }


    public static void removeGiftListener(GiftListener listener) {
        giftListeners.remove(listener);
    }

    /**
     * Unregisters any receiver this instance registered earlier, so repeated calls do not leave
     * duplicates. Priority 1000 only affects the delivery order of ordered broadcasts.
     */
    private void registerBootReceiver() {
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
        bootReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.setPriority(1000);
        registerReceiver(bootReceiver, filter);
    }

    /**
     * Null or empty paths are ignored and nothing is stored. Modes 1, 4 and 5 pass the path
     * through PathUtils.resolvePath before saving, and any other mode stores it unchanged. The
     * preference and the static field are updated together, so a restart restores the same path.
     */
    public static void setApplyingUriPath(String uriPath,int mode) {
        if(!TextUtils.isEmpty(uriPath)) {
            if(mode == 1
                    || mode == 4
                    || mode == 5 ){
                uriPath = PathUtils.resolvePath(uriPath,mode);
            }
            PrefsHelper.getInstance(appContext).putString("applyingUriPath", uriPath);
            applyingUriPath = uriPath;

        }
    }

    /**
     * Writes through to preferences, so onCreate restores the flag on the next start.
     */
    public static void setUseVideoVoice(boolean _bool) {
        useVideoVoice = _bool;
        PrefsHelper.getInstance(getAppContext()).putBoolean("use_video_voice", useVideoVoice);
    }
}
