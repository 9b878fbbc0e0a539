/*
 * Opens PrivacyPolicyActivity and checks, through the WebView shadow's last loaded URL, that the
 * page loaded the policy address configured for tests.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The privacy policy page loads the policy into its WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class PrivacyPolicyActivityTest {

    @Test
    public void loadsPolicyPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.web_view_mainActivity);
        // The shadow records the requested URL without fetching it, so the test needs no network.
        assertEquals("http://policy-host.example/PrivacyPolicy/", shadowOf(webView).getLastLoadedUrl());
    }
}
