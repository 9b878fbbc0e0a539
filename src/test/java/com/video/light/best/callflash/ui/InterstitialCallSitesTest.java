/*
 * Checks that the gift button on Main2Activity starts AdLoadActivity, and that an AdLoadActivity
 * built from that intent is already finishing right after setup.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With no interstitial ready, the ad screen behind home's gift button closes at once */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class InterstitialCallSitesTest {
    @Test
    public void giftButton_adScreenContinuesAtOnce() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        // Starts queued during setup are cleared, so the next started activity is the one the
        // click triggers.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.exit_ad).performClick();
        Intent adIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdLoadActivity.class.getName(), adIntent.getComponent().getClassName());

        // setup runs create, start and resume, so finishing by then means the screen closed within
        // those callbacks.
        AdLoadActivity ad = Robolectric.buildActivity(AdLoadActivity.class, adIntent).setup().get();
        assertTrue(ad.isFinishing());
    }
}
