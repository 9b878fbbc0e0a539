// Stand-in for the AnyThink ad SDK's com.anythink.interstitial.api.ATInterstitial (an ad service, not served):
// there is no ad network, so a load always fails (reported on the main thread) and no ad ever becomes
// ready; callers go on as they do when no ad is available.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(new AdError("4001", "no ad source for placement " + placementId));
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity) {
        Log.w("ATInterstitial", "show: no ad ready for placement " + placementId);
    }
}
