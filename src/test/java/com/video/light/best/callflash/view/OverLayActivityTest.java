/*
 * Drives OverLayActivity, the incoming-call screen. The phone is set to ringing, one camera "0"
 * has a flash, and a TelecomManager shadow counts end and answer requests. A torch callback
 * records the current torch state and how many times it turned on. The flash tests poll that with
 * real sleeps in waitFor, without running the main looper, because blinking continues while the
 * test thread waits. launch stores the "enable" preference before building the screen with setup.
 * tearDown sets the call idle, stops the ringing watcher through reflection and destroys the
 * screen before unregistering the callback.
 */
package com.video.light.best.callflash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.util.PrefsHelper;
import com.video.light.best.callflash.util.TorchController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.concurrent.atomic.AtomicInteger;

/** The incoming-call screen: caller shown, torch blinking per pref "enable", Accept / Hang up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBaseApplication.class, OverLayActivityTest.RecordingTelecomManager.class},
        instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class OverLayActivityTest {

    /** Robolectric's ShadowTelecomManager, counting the end and answer requests it otherwise drops. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * The counters are static so a test can read them without the shadow instance. setUp
         * resets them to 0 before each test.
         */
        static int ended;
        static int accepted;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Returning true reports the call as ended.
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    private Application app;
    private TelephonyManager telephony;
    private CameraManager cameras;
    // The callback writes these fields while the test thread polls them, which is why the count is
    // atomic and the flag is volatile.
    private final AtomicInteger torchOnCount = new AtomicInteger();
    private volatile boolean torchOn;
    private ActivityController<OverLayActivity> controller;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            torchOn = enabled;
            if (enabled) {
                torchOnCount.incrementAndGet();
            }
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ANSWER_PHONE_CALLS);
        telephony = app.getSystemService(TelephonyManager.class);
        // The phone rings with the same number that launch passes to the screen.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Without FLASH_INFO_AVAILABLE, camera "0" would not count as having a torch.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        // A null handler is passed when registering the torch callback.
        cameras.registerTorchCallback(torchCallback, null);
        // Releases any torch state the TorchController singleton kept from an earlier test.
        TorchController.getInstance(app).release();
        RecordingTelecomManager.ended = 0;
        RecordingTelecomManager.accepted = 0;
    }

    @After
    public void tearDown() throws Exception {
        // The call is set idle before the screen is torn down.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        if (controller != null) {
            // The screen's ringing watcher ends only when it closes the screen itself; once the screen
            // was closed another way it would poll on (SystemClock.sleep does not wait here): stop it.
            java.lang.reflect.Field watcher = OverLayActivity.class.getDeclaredField("checkingCallState");
            watcher.setAccessible(true);
            // Setting the watcher's flag to false ends its polling loop.
            watcher.setBoolean(controller.get(), false);
            controller.get().finish();
            // Runs the remaining lifecycle so the screen releases what it holds before the torch
            // callback is removed.
            controller.pause().stop().destroy();
        }
        cameras.unregisterTorchCallback(torchCallback);
    }

    private OverLayActivity launch(String name, boolean flashEnabled) {
        PrefsHelper.getInstance(app).putBoolean("enable", flashEnabled);
        Intent intent = new Intent(app, OverLayActivity.class);
        intent.putExtra("phoneNum", "5551234");
        intent.putExtra("phoneName", name);
        // The first call time is now, so the screen sees a call that has just started.
        intent.putExtra("mFirstCallTime", System.currentTimeMillis());
        controller = Robolectric.buildActivity(OverLayActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 3 s and returns the condition's final value. A timeout
        // therefore shows up as false in the caller's assertion.
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void showsCallerAndPlaysAppliedTheme() {
        OverLayActivity activity = launch("Alice", false);

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.main_call_phone_name)).getText().toString());
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.main_call_phone_number)).getText().toString());
        PlayerView video = activity.findViewById(R.id.play_sv);
        // The player was set to start playing once its media is ready.
        assertTrue(video.getPlayer().getPlayWhenReady());
        // The media being played is the applied theme's path from BaseApplication.
        assertEquals(Uri.parse(BaseApplication.getApplyingUriPath()),
                video.getPlayer().getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void unknownCaller_showsUnknownContact() {
        OverLayActivity activity = launch(null, false);

        // A null name shows "Unknown contact" instead of an empty label.
        assertEquals("Unknown contact", ((TextView) activity.findViewById(R.id.main_call_phone_name)).getText().toString());
    }

    @Test
    public void flashEnabled_blinksTorchUntilHangUp() throws InterruptedException {
        OverLayActivity activity = launch("Alice", true);
        // At least two turn-ons mean the torch is blinking rather than staying lit.
        assertTrue("torch blinks while ringing", waitFor(() -> torchOnCount.get() >= 2));

        activity.findViewById(R.id.main_call_hang_up).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("Hang up ends the call", 1, RecordingTelecomManager.ended);
        assertEquals(0, RecordingTelecomManager.accepted);
        // The torch is checked both through the last callback state and through the camera shadow.
        assertTrue("torch left off", waitFor(() -> !torchOn && !shadowOf(cameras).getTorchMode("0")));
    }

    @Test
    public void flashDisabled_leavesTorchOff() throws InterruptedException {
        OverLayActivity activity = launch("Alice", false);
        // The 200 ms pause gives any blinking time to begin, so the zero count below is
        // meaningful.
        Thread.sleep(200);

        activity.findViewById(R.id.main_call_accept).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("Accept answers the call", 1, RecordingTelecomManager.accepted);
        assertEquals(0, RecordingTelecomManager.ended);
        assertEquals(0, torchOnCount.get());
    }

    @Test
    public void endCallBroadcast_closesScreen() {
        OverLayActivity activity = launch("Alice", false);

        // The screen closes when it receives this local broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.video.light.best.callflash.ACTION_END_CALL"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void notRingingAnyMore_closesAtOnce() {
        // The call is already idle before launch, so the screen finishes during setup.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

        OverLayActivity activity = launch("Alice", true);

        assertTrue(activity.isFinishing());
        // Because the screen closes at once, the torch is not left on even with flash enabled.
        assertFalse(torchOn);
    }
}
