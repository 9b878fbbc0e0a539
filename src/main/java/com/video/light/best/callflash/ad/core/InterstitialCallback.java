/*
 * Receives interstitial events. Only onClosed must be implemented; it signals both a normal close
 * and a failed show, and the other hooks do nothing by default.
 */
package com.video.light.best.callflash.ad.core;

/**
 * 全屏广告回调
 */
public abstract class InterstitialCallback {
    /**
     * 广告被关闭或显示失败时回调
     */
    public abstract void onClosed();

    public void onLoaded() {
    }

    public void onShown() {
    }

    public void onClicked() {
    }
}
