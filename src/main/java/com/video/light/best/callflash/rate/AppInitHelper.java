package com.video.light.best.callflash.rate;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Launch-time analytics for the rate funnel: one "app_open" event per launch, split into first-day
 * and later users by the same suffix the rate events carry (RateUtil.init has stored the first
 * open time by then).
 */
public class AppInitHelper {

    public static void init(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("app_open" + RateUtil.getVariantSuffix(), null);
    }
}
