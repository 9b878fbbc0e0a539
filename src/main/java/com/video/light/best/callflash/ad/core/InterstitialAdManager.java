/*
 * Singleton around one ATInterstitial placement that relays SDK events to a single
 * InterstitialCallback. showAd stores the caller's callback and then either shows a ready ad or
 * calls onClosed at once. The listener methods pass show, click and close on to that callback and
 * clear it after closing. A new load starts as soon as an ad's video begins, so another ad can be
 * ready for the next showAd.
 */
package com.video.light.best.callflash.ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.video.light.best.callflash.base.BaseApplication;

/**
 * 全屏广告管理类
 */
public class InterstitialAdManager implements ATInterstitialListener {


    private ATInterstitial interstitial;
    private InterstitialCallback callback = null;
    /**
     * Uses the application context from BaseApplication, so the ad object holds no Activity. The
     * value is read when the singleton is first built.
     */
    Context context = BaseApplication.getAppContext();

    private InterstitialAdManager() {
        initAd();
    }


    static InterstitialAdManager instance;

    /**
     * Not synchronized. The first call builds the interstitial and registers this object as its
     * listener.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private void initAd() {
        interstitial = new ATInterstitial(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitial.setAdListener(this);
    }

    public void loadAd() {
        interstitial.load();
    }

    /**
     * Only one callback is held. Calling showAd again before the first ad closes replaces it, and
     * the first caller then never receives onClosed.
     */
    public void showAd(Activity context, InterstitialCallback callback) {
        if (callback != null) {
            this.callback = callback;
        } else {
            this.callback = null;
        }
        // With no ad loaded, onClosed fires immediately. Callers can therefore treat onClosed as
        // the signal to continue, whether or not an ad appeared.
        if (interstitial.isAdReady()) {
            interstitial.show(context);
        } else {
            //广告没准备
            //如果回掉存在，就直接回掉删除
            if (this.callback != null) {
                this.callback.onClosed();
                this.callback = null;
            }
        }
    }

    @Override
    public void onInterstitialAdLoaded() {
        // onLoaded reaches a callback only if one was set by showAd and has not yet been cleared
        // by a close.
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        Log.e("FullAdManager", "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        if (callback != null) {
            callback.onClicked();
        }

    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        if (callback != null) {
            callback.onShown();
        }
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        //广告正常关闭
        if (callback != null) {
            callback.onClosed();
            // Clearing the callback after onClosed means each one is closed only once. Later SDK
            // events go nowhere until the next showAd.
            callback = null;
        }
    }

    /**
     * Preloads the next ad as soon as this one's video starts, refilling the placement while the
     * current ad is still on screen.
     */
    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        // 广告开始播放视频了
        interstitial.load();
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        //广告视频播放失败
        Log.e("FullAdManager", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
    }
}
