/*
 * Hosts FlashSettingsFragment in a plain AppCompatActivity under Robolectric. One shadow camera
 * reports a flash unit, and a registered CameraManager torch callback counts how many times the
 * torch turns on. Each test starts from a released TorchController and the "enable" preference set
 * to false. It then clicks one view of the fragment and checks the stored preference, the
 * permission request, the torch count or the started intent. After each test the callback is
 * unregistered and the host destroyed.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.functions.main.PrivacyPolicyActivity;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.atomic.AtomicInteger;

import server.TestContentServer;

/** The settings tab: flash-on-call toggle, torch test, share, policy/terms, permission guide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class FlashSettingsFragmentTest {

    private Application app;
    private CameraManager cameras;
    /**
     * Only switches to on are counted; off events are ignored. A blink that turns the torch on
     * twice therefore gives 2.
     */
    private final AtomicInteger torchOnCount = new AtomicInteger();
    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            if (enabled) {
                torchOnCount.incrementAndGet();
            }
        }
    };
    private ActivityController<AppCompatActivity> host;
    private FlashSettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Called only for its side effect: it sets up the local test content server's base URL
        // before the fragment is created.
        TestContentServer.baseUrl();
        app = RuntimeEnvironment.getApplication();
        cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports FLASH_INFO_AVAILABLE as true, so the torch has a camera to drive.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        // With a null handler, callbacks are delivered on the calling thread's looper.
        cameras.registerTorchCallback(torchCallback, null);
        // The shared controller is released and the preference forced off, so the toggle starts
        // unchecked and the count starts from this test's events.
        TorchController.getInstance(app).release();
        PrefsHelper.getInstance(app).putBoolean("enable", false);

        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new FlashSettingsFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as setUp
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        cameras.unregisterTorchCallback(torchCallback);
        host.pause().stop().destroy();
    }

    private ToggleButton toggle() {
        return fragment.getView().findViewById(R.id.enable_toggle);
    }

    @Test
    public void enableWithCameraGranted_savesPrefAndBlinksTorch() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertFalse(toggle().isChecked());

        toggle().performClick();

        assertTrue(PrefsHelper.getInstance(app).getBooleanOrFalse("enable"));
        // The count is polled with real sleeps, 10 ms at a time for up to 3 s, and must then be
        // exactly 2.
        long end = System.currentTimeMillis() + 3000;
        while (torchOnCount.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, torchOnCount.get());

        // A second click turns the stored preference back off.
        toggle().performClick();
        assertFalse(PrefsHelper.getInstance(app).getBooleanOrFalse("enable"));
    }

    @Test
    public void enableWithoutCamera_asksCameraAndMicrophone() {
        // With nothing granted, the click still saves the preference. It then requests CAMERA and
        // RECORD_AUDIO in that order, and the torch never turns on.
        toggle().performClick();

        assertTrue(PrefsHelper.getInstance(app).getBooleanOrFalse("enable"));
        String[] asked = shadowOf(host.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[1]);
        assertEquals(0, torchOnCount.get());
    }

    @Test
    public void storedEnable_showsToggleOn() {
        PrefsHelper.getInstance(app).putBoolean("enable", true);
        // With no click, the toggle is expected to show the stored value after a pause and resume.
        host.pause().resume();

        assertTrue(toggle().isChecked());
    }

    @Test
    public void share_sendsPlayStoreLink() {
        fragment.getView().findViewById(R.id.share).performClick();

        // The share intent arrives wrapped in a chooser. The SEND intent inside is read from
        // EXTRA_INTENT, and its text must end with the store link.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.video.light.best.callflash"));
    }

    @Test
    public void policyTermsAndGuideEntries() {
        fragment.getView().findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        fragment.getView().findViewById(R.id.terms_of_service).performClick();
        // Terms open by URL, which is read back from the started intent's data.
        assertEquals("http://app-terms.example/TermsofService/", shadowOf(app).getNextStartedActivity().getDataString());

        fragment.getView().findViewById(R.id.permission_guide).performClick();
        // After the looper idles, the guide must be shown on the fragment's child manager, tagged
        // with PermissionGuideDialog's class name.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(PermissionGuideDialog.class.getName()));
    }
}
