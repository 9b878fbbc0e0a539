/*
 * Runs ThemePreviewActivity under Robolectric against the local content server, from downloading a
 * theme video through applying it. Tests grant call permissions and the notification-listener
 * setting through grantCallPermissions, then wrap a ThemesBean in an intent with preview and build
 * the activity from it. The first test downloads and then applies with video sound, checking the
 * stored path, preferences and result intent. The second drives DownloadManager directly for a
 * file the server lacks. The third applies a video copied in beforehand and follows the rate
 * prompt to Main2Activity. tearDown stops any started server, clears RateConfig.pendingRateShow
 * and restores remote keys only when a test served its own.
 */
package com.video.light.best.callflash.functions.main;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.rate.RateConfig;
import com.video.light.best.callflash.rate.RemoteKeys;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DownloadManager;
import com.video.light.best.callflash.util.PrefsHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import server.ContentServer;
import server.TestContentServer;

/** Download in the preview fetches the video from the server, then Apply stores the theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class ThemePreviewActivityTest {
    /**
     * Runs once for the class before any test; the returned URL is ignored and only the call's
     * side effect matters.
     */
    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // before the app starts, so its URL constants take the local server
        TestContentServer.baseUrl();
    }

    /**
     * Assigned only by the tests that start a server; the third test leaves it null because
     * RemoteKeys starts and stops its own server inside each fetch.
     */
    private ContentServer server;
    /**
     * Set right after RemoteKeys.serve returns, so tearDown restores the remote config only when
     * this test replaced it.
     */
    private boolean rateKeysServed;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        // applying a theme leaves the rate prompt pending for the next home screen
        RateConfig.pendingRateShow = false;
        if (rateKeysServed) RemoteKeys.restore();
    }

    /**
     * Grants the four call-related permissions and writes an enabled_notification_listeners entry
     * naming this package, so a read of that secure setting finds the app; returns the application
     * so callers need not fetch it again.
     */
    private static Application grantCallPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
        return app;
    }

    /**
     * Nests the Parcelable theme under "theme" inside a Bundle stored as the extra "bunder"; the
     * activity is built from exactly this two-level shape.
     */
    private static Intent preview(Application app, ThemesBean theme) {
        Intent intent = new Intent(app, ThemePreviewActivity.class);
        Bundle bunder = new Bundle();
        bunder.putParcelable("theme", theme);
        intent.putExtra("bunder", bunder);
        return intent;
    }

    @Test
    public void download_thenApplyWithVideoSound_storesTheTheme() throws Exception {
        server = TestContentServer.start();
        Application app = grantCallPermissions();
        ThemesBean theme = new ThemesBean();
        theme.setItem_name("Neon Ring");
        theme.setType(4);
        theme.setIs_voice(1);
        theme.setVideo_url(TestContentServer.baseUrl() + "/media/theme/neon_ring.mp4");
        theme.setBig_image_url(TestContentServer.baseUrl() + "/media/theme/neon_ring_big.png");
        // The third test copies a file with the same name into themeDir, so deleting it first
        // means the isFile check can only pass if this download wrote it.
        File target = new File(AppConstants.themeDir, "neon_ring.mp4");
        target.delete();
        Intent intent = preview(app, theme);
        // With this flag the activity starts the download during setup; the button text turning to
        // "Apply" is what the test waits on as the sign that it finished.
        intent.putExtra("shouldDownload", true);

        ActivityController<ThemePreviewActivity> controller = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup();
        ThemePreviewActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.button);
        waitFor(() -> "Apply".contentEquals(button.getText()));
        assertTrue(target.isFile());
        // Comparing with the length of the stub file on disk catches an empty or cut-off write
        // that would still pass isFile.
        assertEquals(new File("stubs/data/media/theme/neon_ring.mp4").length(), target.length());

        // Because is_voice is 1, the click is expected to open the voice chooser rather than apply
        // at once; idling the main looper runs the posted UI work before visibility is checked.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = activity.findViewById(R.id.voice_choose_layout);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        activity.findViewById(R.id.voice_choose_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The applied path must match both the in-memory value on BaseApplication and the copy
        // kept in preferences.
        assertEquals(target.getPath(), BaseApplication.getApplyingUriPath());
        assertEquals(target.getPath(), PrefsHelper.getInstance(app).getString2("applyingUriPath", ""));
        assertTrue(PrefsHelper.getInstance(app).getBooleanOrFalse("use_video_voice"));
        // The activity hands the theme back to its caller with RESULT_OK and the bean under
        // "theme_result_string".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ThemesBean result = shadowOf(activity).getResultIntent().getParcelableExtra("theme_result_string");
        assertEquals("Neon Ring", result.getItem_name());
    }

    @Test
    public void videoMissingOnTheServer_downloadFailsAndLeavesNoFile() throws Exception {
        server = TestContentServer.start();
        // missing.mp4 is not among the served files, so the download must call onFailure and leave
        // no partial file behind.
        File target = new File(AppConstants.themeDir, "missing.mp4");
        // Records which callback fired; waitFor polls until either one appends, and the exact text
        // shows that only one of them ran.
        StringBuilder result = new StringBuilder();
        DownloadManager.getInstance().download(TestContentServer.baseUrl() + "/media/theme/missing.mp4",
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(String path) {
                        result.append("success");
                    }

                    @Override
                    public void onFailure() {
                        result.append("failure");
                    }
                });
        waitFor(() -> result.length() > 0);
        assertEquals("failure", result.toString());
        assertFalse(target.exists());
    }

    /** With the rate keys set, applying a downloaded theme makes home show the rate dialog. */
    @Test
    public void applyDownloadedTheme_thenHomeShowsTheRateDialog() throws Exception {
        // rate_time "1" makes the single use recorded by applying the theme meet the exact-count
        // rule that RateGatingTest checks.
        Map<String, String> keys = new HashMap<>();
        keys.put("rate_time", "1");
        keys.put("rate_sharepage_showtime", "0");
        RemoteKeys.serve(keys);
        rateKeysServed = true;
        Application app = grantCallPermissions();
        ThemesBean theme = new ThemesBean();
        theme.setItem_name("Neon Ring");
        theme.setType(4);
        theme.setVideo_url(TestContentServer.baseUrl() + "/media/theme/neon_ring.mp4");
        File video = new File(AppConstants.themeDir, "neon_ring.mp4");
        // The video is copied in rather than downloaded, so this test needs no content server;
        // REPLACE_EXISTING covers a file left by the first test.
        video.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/media/theme/neon_ring.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);

        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class, preview(app, theme)).setup().get();
        // With is_voice unset, the click applies straight away, finishing the activity and leaving
        // pendingRateShow set for the next home screen.
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(RateConfig.pendingRateShow);

        // A fresh home activity picks up the pending flag; idling lets the dialog fragment
        // transaction commit before the lookup by tag.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }

}
