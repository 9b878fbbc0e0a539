/*
 * Drives the gift feature end to end under Robolectric against a local content server. Each test
 * loads the gift list through GiftListManager with loadGifts, which blocks on a latch until the
 * manager calls back. The page flow is followed by taking each page's next started Intent and
 * building the following activity from it. setUp resets the GiftListManager singleton and starts a
 * fresh server for every test, and tearDown stops the one held in the field, so tests that stop or
 * replace the server must leave one running there.
 */
package com.video.light.best.callflash.functions.main;

import static com.video.light.best.callflash.TestSupport.resetSingletons;
import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.ui.GiftListManager;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;
import server.TestContentServer;

/** The gift list from the server, loading, download page, preview download, apply and apply-back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class GiftFlowTest {
    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // before the app starts, so its URL constants take the local server
        TestContentServer.baseUrl();
    }

    /**
     * Tests that restart the server replace this field; tearDown stops whichever instance it holds
     * at the end.
     */
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, together with the singleton reset, so a list held in memory by
        // an earlier test is not reused.
        TestContentServer.pointCatalogueAtServer();
        resetSingletons(GiftListManager.class);
        app = RuntimeEnvironment.getApplication();
        server = TestContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giftTap_loading_download_preview_apply_applyBack() throws Exception {
        // Grants the phone and contacts permissions and lists the app as an enabled notification
        // listener before any page opens, so the Apply step later on finds them already in place.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
        // The first gift in the server's fixture list; the name assertion ties the test to that
        // fixture order.
        GiftBean gift = loadGifts().get(0);
        assertEquals("Golden Gift", gift.getName());
        // the download page blurs the small image with RenderScript, which has no native library here
        gift.setSmallImg(null);
        // Deleting the target first means the later length check proves the preview downloaded the
        // file in this run, not that one was left by an earlier test.
        File target = new File(AppConstants.giftDir, "golden_gift.mp4");
        target.delete();

        // loading page: after its 6 s it opens the download page with the gift
        Intent launch = new Intent(app, GiftLaunchActivity.class).putExtra("gift", gift);
        GiftLaunchActivity loading = Robolectric.buildActivity(GiftLaunchActivity.class, launch).setup().get();
        // idleFor advances the fake main-looper clock by 6 s, running the loading page's delayed
        // jump without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent downloadPage = shadowOf(loading).getNextStartedActivity();
        assertEquals(GiftDownLoadActivity.class.getName(), downloadPage.getComponent().getClassName());

        // Built from the exact Intent the loading page started, so the gift shown is the one that
        // page passed on.
        GiftDownLoadActivity download = Robolectric.buildActivity(GiftDownLoadActivity.class, downloadPage).setup().get();
        assertEquals("Golden Gift", ((TextView) download.findViewById(R.id.item_name)).getText().toString());
        TextView downloadButton = download.findViewById(R.id.tv_gift_download);
        assertEquals("Download", downloadButton.getText().toString());
        downloadButton.performClick();
        // performClick only posts the navigation; idling the main looper runs it so the started
        // Intent is recorded on the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent previewPage = shadowOf(download).getNextStartedActivity();
        assertEquals(GiftPreviewActivity.class.getName(), previewPage.getComponent().getClassName());
        // shouldDownload=true tells the preview to fetch the video; previewDownloadFails sets the
        // same extra by hand.
        assertTrue(previewPage.getBooleanExtra("shouldDownload", false));

        // preview: downloads the video into the app's files, then offers Apply
        GiftPreviewActivity preview = Robolectric.buildActivity(GiftPreviewActivity.class, previewPage).setup().get();
        TextView applyButton = preview.findViewById(R.id.button);
        // The download runs off the main thread, so the test waits until the button text turns to
        // Apply.
        waitFor(() -> "Apply".contentEquals(applyButton.getText()));
        // The saved file must have the same byte count as the stub the server serves, which
        // catches a partial download.
        assertEquals(new File("stubs/data/media/gift/golden_gift.mp4").length(), target.length());

        applyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Apply, tapping the system-voice choice finishes applying; the asserts below check
        // that the downloaded path was applied, use_video_voice stayed false and the apply-back
        // page opened marked as coming from preview.
        preview.findViewById(R.id.voice_choose_system).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(target.getPath(), BaseApplication.getApplyingUriPath());
        assertFalse(PrefsHelper.getInstance(app).getBooleanOrFalse("use_video_voice"));
        Intent applyBack = shadowOf(preview).getNextStartedActivity();
        assertEquals(GiftApplyBackActivity.class.getName(), applyBack.getComponent().getClassName());
        assertEquals("preview", applyBack.getStringExtra("from"));
    }

    @Test
    public void giftList_isCachedForTwelveHours() throws Exception {
        // The fixture lists three gifts; this first fetch also stores a max age of 12*60*60*1000 =
        // 43,200,000 ms under the trigger URL's key.
        assertEquals(3, loadGifts().size());
        long maxAge = app.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE)
                .getLong(AppConstants.groupTriggerUrl + "_max_age", -1);
        assertEquals(12 * 60 * 60 * 1000L, maxAge);

        // within the max age the cached list is used even with the server gone
        server.stop();
        // Drops the in-memory manager so the second load has to come from the stored copy while no
        // server is running.
        resetSingletons(GiftListManager.class);
        assertEquals(3, loadGifts().size());
        // Starts a server again so tearDown has one to stop.
        server = TestContentServer.start();
    }

    @Test
    public void giftList_isFetchedAgainAfterTwelveHours() throws Exception {
        assertEquals(3, loadGifts().size());
        // twelve hours pass, and the server now lists a single gift
        SharedPreferences ages = app.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        String stamp = AppConstants.groupTriggerUrl + "_now";
        // Moves the stored fetch time back by 43,200,000 ms, so the cached list reads as exactly
        // twelve hours old.
        ages.edit().putLong(stamp, ages.getLong(stamp, 0) - 12 * 60 * 60 * 1000L).commit();
        File data = Files.createTempDirectory("one-gift").toFile();
        // Lays out the temp directory to match the trigger URL's path, so the restarted server
        // answers that same URL with this one-gift body.
        File trigger = new File(data, URI.create(AppConstants.groupTriggerUrl).getPath());
        trigger.getParentFile().mkdirs();
        Files.write(trigger.toPath(), ("{\"status\":1,\"data\":[{\"name\":\"Gifts\",\"conf\":[{\"material\":"
                + "{\"id\":9,\"name\":\"New Gift\",\"video_url\":\"{{server}}/media/gift/golden_gift.mp4\"}}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = TestContentServer.start(data);
        resetSingletons(GiftListManager.class);

        // Only a fresh fetch can yield a single gift named New Gift, so these asserts show the
        // stale cache was bypassed.
        List<GiftBean> gifts = loadGifts();
        assertEquals(1, gifts.size());
        assertEquals("New Gift", gifts.get(0).getName());
    }

    @Test
    public void startGift_isTheSavedPositionWrappedByListSize() throws Exception {
        List<GiftBean> gifts = loadGifts();
        // Saved position 7 against three gifts gives 7 % 3 = 1, so the start gift is the second
        // one, Ocean Gift in the fixture.
        PrefsHelper.getInstance(app).putInt("last_gift_position", 7);
        BaseApplication.loadGiftList();
        assertEquals(gifts.get(7 % 3).getName(), BaseApplication.getCurrentGift().getName());
        assertEquals("Ocean Gift", BaseApplication.getCurrentGift().getName());
        // a gift page opened after the preload must not wait for it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseApplication.isGiftReady());
    }

    @Test
    public void leavingTheLoadingPage_opensNoDownloadPage() throws Exception {
        Intent launch = new Intent(app, GiftLaunchActivity.class).putExtra("gift", loadGifts().get(0));
        ActivityController<GiftLaunchActivity> loading = Robolectric.buildActivity(GiftLaunchActivity.class, launch).setup();
        // The page is torn down before its 6 s pass; after the clock advances it must have started
        // nothing, so the test passes only if leaving stops the pending jump.
        loading.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
    }

    @Test
    public void previewDownloadFails_theButtonOffersDownloadAgain() throws Exception {
        GiftBean gift = loadGifts().get(0);
        // A path absent from the served stub data, so the preview's download fails.
        gift.setVideoUrl(TestContentServer.baseUrl() + "/media/gift/missing.mp4");
        Intent previewPage = new Intent(app, GiftPreviewActivity.class).putExtra("gift", gift)
                .putExtra("shouldDownload", true);
        GiftPreviewActivity preview = Robolectric.buildActivity(GiftPreviewActivity.class, previewPage).setup().get();
        TextView button = preview.findViewById(R.id.button);
        // After the failure the button goes back to Download and stays clickable, so the user can
        // try again.
        waitFor(() -> "Download".contentEquals(button.getText()));
        assertTrue(button.isClickable());
    }

    /** Loads the gift list from the running server through GiftListManager. */
    static List<GiftBean> loadGifts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One count is enough: whichever callback comes first releases the wait, and a second
        // countDown on a latch already at zero does nothing.
        final CountDownLatch latch = new CountDownLatch(1);
        GiftListManager.getInstance(app).loadGifts(new GiftListManager.LoadCallback() {
            @Override
            public void onResult(boolean succeed) {
                latch.countDown();
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 s.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Reads the list from the same singleton after the callback; a null here would mean the
        // load produced no list.
        List<GiftBean> gifts = GiftListManager.getInstance(app).getAllGifts();
        assertNotNull(gifts);
        return gifts;
    }

}
