/*
 * Tests CallBackContainerActivity, the page shown after a call. Each test builds it from the
 * extras the phone-state service passes: the number, the direction, whether the call was answered,
 * and the ring, answer and end times. The "result_page_position" ad config decides which fragment
 * fills fl_container: "100" gives CallBackActivity and "0" gives GiftCallBackActivity in these
 * tests. The tests read the state and detail texts and the gift GIF, and check which activity each
 * tap starts. Some tests start a content server and point the theme catalogue or the gift list at
 * it, and tearDown destroys the last activity that was opened.
 */
package com.video.light.best.callflash.functions.main;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static com.video.light.best.callflash.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.ui.GiftListManager;
import com.video.light.best.callflash.ui.ThemeRepository;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import server.ContentServer;
import server.TestContentServer;

/** The after-call page as the phone-state service opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class CallBackContainerActivityTest {

    /**
     * A fixed ring start in ms. open derives the answer time 5 s later, and the end time 12 s
     * after the ring for a missed call or 35 s for an answered one.
     */
    private static final long RING_START = 1_700_000_000_000L;

    private Application app;
    /**
     * Set by open and kept so that tearDown can end the last activity that was built.
     */
    private ActivityController<CallBackContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestContentServer.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy, so it is not left running into
            // the next test.
            controller.pause().stop().destroy();
        }
    }

    private CallBackContainerActivity open(String resultPagePosition, boolean incoming, boolean accepted) {
        return open(resultPagePosition, incoming, accepted, RING_START);
    }

    private CallBackContainerActivity open(String resultPagePosition, boolean incoming, boolean accepted, long ringStart) {
        // Saved before the activity is built, so the fragment choice already sees this value.
        AdConfigStore.getInstance().saveAdConfig(app, "result_page_position", resultPagePosition);
        Intent intent = new Intent(app, CallBackContainerActivity.class);
        intent.putExtra("phoneNum", "5551234");
        intent.putExtra("isIncomingCall", incoming);
        intent.putExtra("isAcceptCall", accepted);
        // Worked times: a missed call ends 12,000 ms after the ring, giving "Ring 12 seconds". An
        // answered call runs from +5,000 to +35,000, which is 30,000 ms and gives "Calling 30
        // seconds".
        intent.putExtra("mFirstCallTime", ringStart);
        intent.putExtra("mAnswerCallTime", ringStart + 5_000);
        intent.putExtra("mEndCallTime", accepted ? ringStart + 35_000 : ringStart + 12_000);
        controller = Robolectric.buildActivity(CallBackContainerActivity.class, intent).setup();
        // Idling lets the fragment transaction and the view updates posted during setup finish
        // before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment page(CallBackContainerActivity activity) {
        // The page shown is whichever fragment currently sits in fl_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static String text(CallBackContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void missedCall_showsRingTimeAndPresetGif() {
        CallBackContainerActivity activity = open("100", true, false);

        assertTrue(page(activity) instanceof CallBackActivity);
        assertEquals("5551234", text(activity, R.id.number));
        assertEquals("Missed call", text(activity, R.id.state));
        // The detail line holds the clock, a comma, then the ring time: end minus first ring,
        // 12,000 ms here.
        assertTrue(text(activity, R.id.detail).endsWith(",Ring 12 seconds"));
        GifImageView gif = activity.findViewById(R.id.iv_callback_gift);
        assertTrue(gif.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void acceptedCall_showsCallDuration() {
        CallBackContainerActivity activity = open("100", true, true);

        assertEquals("Accepted call", text(activity, R.id.state));
        // The call length is end minus answer: (start + 35,000) - (start + 5,000) = 30,000 ms.
        assertTrue(text(activity, R.id.detail).endsWith(",Calling 30 seconds"));
    }

    @Test
    public void callAtFivePastNoon_showsTheClockAs12_05_onBothPages() {
        Calendar noon = Calendar.getInstance();
        // Built in the JVM's default time zone. set leaves the milliseconds at their current
        // value, which cannot change a clock shown to the minute.
        noon.set(2024, Calendar.MARCH, 1, 12, 5, 0);
        // Both fragments are checked, and each must show the clock in the same 12-hour form.
        for (String resultPagePosition : new String[]{"100", "0"}) {
            CallBackContainerActivity activity = open(resultPagePosition, true, false, noon.getTimeInMillis());
            assertTrue(text(activity, R.id.detail), text(activity, R.id.detail).startsWith("12:05 PM,"));
            // Each activity is ended here and the controller cleared, so tearDown does not destroy
            // it a second time.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void outgoingCall_showsNoTimes() {
        CallBackContainerActivity activity = open("100", false, false);

        assertEquals("Outgoing call", text(activity, R.id.state));
        // For an outgoing call the detail line is GONE, not merely empty.
        assertEquals(View.GONE, activity.findViewById(R.id.detail).getVisibility());
    }

    @Test
    public void resultPagePositionOff_showsGiftPage() {
        CallBackContainerActivity activity = open("0", true, false);

        assertTrue(page(activity) instanceof GiftCallBackActivity);
        assertEquals("Missed call", text(activity, R.id.state));
        assertTrue(text(activity, R.id.detail).endsWith(",Ring 12 seconds"));
    }

    @Test
    public void backIsIgnored_callListOpensDialer() {
        CallBackContainerActivity activity = open("100", true, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // R.id.button is the call-list button; it must start ACTION_CALL_BUTTON and close the
        // page.
        activity.findViewById(R.id.button).performClick();

        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeKey_closesPage() {
        CallBackContainerActivity activity = open("0", true, false);

        // Imitates the system dialog-close broadcast with the reason "homekey", the extra that
        // marks a Home press; the idle below delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void presetGiftTap_opensApp() throws Exception {
        // no online theme loaded: a fresh repository (earlier test classes in this JVM may have filled the singleton)
        resetSingletons(ThemeRepository.class);
        CallBackContainerActivity activity = open("100", true, false);

        // With no online theme loaded, gift_content leads to LaunchActivity.
        activity.findViewById(R.id.gift_content).performClick();

        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineOutsideTheme_replacesPresetAndOpensIt() throws Exception {
        ContentServer server = TestContentServer.start();
        try {
            // the catalogue URLs were fixed when the app started, before the server's port was known
            TestContentServer.pointCatalogueAtServer();
            PrefsHelper.getInstance(app).putInt(ThemeRepository.OUTSIDE_THEME_INDEX_KEY, -1);
            CallBackContainerActivity activity = open("100", true, false);
            TextView desc = activity.findViewById(R.id.tv_callback_gift_desc);
            // The description comes from the catalogue fetch off the main thread, so it is polled,
            // for up to 10 s, instead of read once.
            waitFor(() -> "Soft pink glow".contentEquals(desc.getText()));
            assertEquals("Soft pink glow", desc.getText().toString());
            // the served aurora_out_big.gif is 180 x 320; the preset default_gilr_4g is 200 x 200
            GifImageView gif = activity.findViewById(R.id.iv_callback_gift);
            // Polled on the height, because only the served GIF can be 320 high; that value shows
            // the preset has been replaced.
            waitFor(() -> gif.getDrawable().getIntrinsicHeight() == 320);
            assertTrue(gif.getDrawable() instanceof GifDrawable);
            assertEquals(180, gif.getDrawable().getIntrinsicWidth());
            assertEquals(320, gif.getDrawable().getIntrinsicHeight());

            activity.findViewById(R.id.gift_content).performClick();

            Intent theme = shadowOf(app).getNextStartedActivity();
            assertEquals(InAppLaunchActivity.class.getName(), theme.getComponent().getClassName());
            // The extra carries the online theme's name to InAppLaunchActivity.
            assertEquals("Aurora", theme.getStringExtra("position_diversion_jump_name"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void giftPage_withNoGifts_opensApp() throws Exception {
        // A temporary data folder that holds just the trigger file, so the server started on it
        // serves an empty gift list.
        File data = Files.createTempDirectory("no-gifts").toFile();
        // Places the file at the URL's path inside the folder, so a request for groupTriggerUrl's
        // path finds it.
        File trigger = new File(data, URI.create(AppConstants.groupTriggerUrl).getPath());
        trigger.getParentFile().mkdirs();
        // Status 1 with an empty data array is a well-formed reply that lists no gifts.
        Files.write(trigger.toPath(), "{\"status\":1,\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        ContentServer server = TestContentServer.start(data);
        try {
            // Loaded before the page opens, so the gift page works from the list this server
            // serves.
            loadGiftList();
            CallBackContainerActivity activity = open("0", true, false);

            // The gift page's tap target is giftContent, a different id from the result page's
            // gift_content.
            activity.findViewById(R.id.giftContent).performClick();

            assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void giftPage_withACurrentGift_opensItsLoadingPage() throws Exception {
        ContentServer server = TestContentServer.start();
        try {
            loadGiftList();
            CallBackContainerActivity activity = open("0", true, false);

            activity.findViewById(R.id.giftContent).performClick();

            Intent loading = shadowOf(app).getNextStartedActivity();
            assertEquals(GiftLaunchActivity.class.getName(), loading.getComponent().getClassName());
            // The chosen gift travels to GiftLaunchActivity as a Parcelable extra named "gift".
            GiftBean gift = loading.getParcelableExtra("gift");
            assertEquals("Golden Gift", gift.getName());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A fresh gift list from the running server, then the app's pick of the current gift. */
    private void loadGiftList() throws Exception {
        // Drops the gift list manager's singleton, so the list comes from the server now running
        // and not from an earlier test.
        resetSingletons(GiftListManager.class);
        // Must come before the load below, which fetches from these URLs.
        TestContentServer.pointCatalogueAtServer();
        // The list is fetched first; BaseApplication.loadGiftList then picks the current gift from
        // it, so the order of these two calls matters.
        GiftFlowTest.loadGifts();
        BaseApplication.loadGiftList();
    }

}
