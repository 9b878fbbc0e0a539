package com.video.light.best.callflash.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;

/**
 * Opened by the home screen's gift button: shows the interstitial and closes once it is closed,
 * at once when no ad is ready.
 */
public class AdLoadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdManager.getInstance().showAd(this, new InterstitialCallback() {
            @Override
            public void onClosed() {
                finish();
            }
        });
    }
}
