/*
 * Exercises the splash LaunchActivity: the intro video, the privacy link, the first-run preference
 * changes, the cross-promotion fetch and the hand-off to Main2Activity with its two tabs. The home
 * screen is started from a background init thread, so each test collects its Intent through
 * awaitStartedActivity. That helper alternates main-looper idling with short real sleeps until the
 * Intent appears. The test that builds Main2Activity does so from that captured Intent.
 */
package com.video.light.best.callflash.functions.main;

import static com.video.light.best.callflash.TestSupport.waitFor;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norratec.recommend.libpicsjoinad.NorratecAdManager;
import com.norratec.recommend.libpicsjoinad.NorratecAdManagerTest;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.ui.CategoryTabFragment;
import com.video.light.best.callflash.ui.FlashSettingsFragment;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PrefsHelper;
import com.video.light.best.callflash.util.UseTimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import server.ContentServer;
import server.TestContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class LaunchActivityTest {

    @Test
    public void appStartPlaysTheIntroThenOpensHomeWithTwoTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // The intro video "plays" for 2 s in Robolectric's media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AppConstants.defaultVideoUri)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper is idle, the overlay is hidden.
        assertEquals(View.GONE, launch.findViewById(R.id.overlay).getVisibility());
        TextView privacy = launch.findViewById(R.id.privacy_policy);
        // The privacy link opens PrivacyPolicyActivity while the intro is still playing.
        privacy.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // 3 s covers the 2 s video, so its completion has fired; the home Intent may still arrive
        // later from the init thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStartedActivity(launch);
        assertNotNull(next);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it hands over.
        assertTrue(launch.isFinishing());

        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.main_tab);
        // Two tabs with the first selected: only tab 0's underline is visible, the pager starts at
        // page 0 and the fragment manager holds both pages.
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.line).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.line).getVisibility());
        ViewPager pager = home.findViewById(R.id.main_pager);
        assertEquals(0, pager.getCurrentItem());
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        assertTrue(pages.stream().anyMatch(f -> f instanceof CategoryTabFragment));
        assertTrue(pages.stream().anyMatch(f -> f instanceof FlashSettingsFragment));
    }

    @Test
    public void firstRunTurnsTheFlashOffOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // Fresh preferences: firstStart reads as its default true and no use has been counted yet.
        assertTrue(prefs.getBoolean("firstStart", true));
        assertEquals(0, UseTimeStore.getUseTimes(app));

        // setup runs the activity up to resumed, and the first-run changes are already visible
        // when it returns.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertFalse(prefs.getBoolean("firstStart", true));
        // The first run stores enable=false and counts one use.
        assertFalse(prefs.getBoolean("enable", true));
        assertEquals(1, UseTimeStore.getUseTimes(app));
        assertNotNull(awaitStartedActivity(launch));
    }

    @Test
    public void laterRunKeepsTheFlashSetting() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Marks the run as not the first, with the flash on; the launch must leave enable true.
        prefs.putBoolean("firstStart", false);
        prefs.putBoolean("enable", true);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertTrue(prefs.getBoolean("enable", false));
        assertNotNull(awaitStartedActivity(launch));
    }

    /** The start asks the ad server for the cross-promotion units and keeps them. */
    @Test
    public void startFetchesTheCrossPromotionAdUnits() throws Exception {
        ContentServer server = TestContentServer.start();
        try {
            NorratecAdManagerTest.newProcess();

            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

            // The unit appears only once the fetch from the test server has completed, so the test
            // waits for it before checking the hand-off.
            waitFor(() -> NorratecAdManager.getInstance().findAdUnit("diyGalleryBanner") != null);
            assertNotNull(awaitStartedActivity(launch));
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    /** The home screen opens from LaunchActivity's init thread once theme data has reloaded. */
    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // 200 rounds of 50 ms give the init thread roughly 10 s; each round first idles the main
        // looper, where the start may be posted, then checks the shadow's record of started
        // activities.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null after the limit; the callers assert that the result is non-null.
        return null;
    }
}
