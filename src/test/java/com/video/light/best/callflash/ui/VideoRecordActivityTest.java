/*
 * Drives VideoRecordActivity on a simulated phone that has OpenGL ES 2, a back and a front camera,
 * and the camera, audio and video-media permissions. One test reaches the camera from
 * DiyActivity's record button and runs its first second. Another sends a finished recording with
 * sendBundleToActivity and presses retake, checking that a new camera screen is started with
 * "cancelreturn". The last test opens the album and then presses use, checking that the path is
 * saved in DiyVideoRepository and passed to DiyThemePreviewActivity as a type 3 theme. tearDown
 * clears the camera entries added for each test.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.util.DiyVideoRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import video.best.libstickercamera.util.StickerSettings;

/** A video recorded with the sticker camera is used as a DIY theme; the album is the video gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class VideoRecordActivityTest {

    @After
    public void tearDown() {
        // Camera entries are registered statically on the shadow, so each test would otherwise add
        // to the previous test's list.
        ShadowCamera.clearCameraInfo();
    }

    /** A phone with OpenGL ES 2, a back (0) and a front (1) camera, and the camera/audio permissions granted. */
    private static void phoneWithCameras() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // The configuration is set on the activity manager's shadow, which is where the device's
        // OpenGL ES level is reported from.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The saved setting is forced to the back camera, which the first test expects the screen
        // to open as id 0.
        StickerSettings.setFrontCamera(false);
    }

    @Test
    public void diyRecord_opensTheCameraWithItsBars() {
        phoneWithCameras();
        // The shadow only remembers the last id opened: open the front one first, so the check
        // below sees the screen's own open of the back camera.
        Camera.open(1).release();
        DiyActivity hub = Robolectric.buildActivity(DiyActivity.class).setup().get();
        hub.findViewById(R.id.diy_record).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the intent the hub started and only created, so the intro's
        // visibility can be checked before the rest of the lifecycle runs.
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class, started).create();
        VideoRecordActivity camera = controller.get();
        // The intro covers the screen for its first second.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_transition).getVisibility());
        controller.start().postCreate(null).resume().visible();
        // Running the looper for 1000 ms fires the tasks due within the first second, including
        // the one that hides the intro.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // Id 0 shows that the screen itself opened the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, camera.findViewById(R.id.record_transition).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_content).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.record_hide_view).getVisibility());
        assertTrue(camera.findViewById(R.id.ly_camera_topbar_switch).isShown());
        assertTrue(camera.findViewById(R.id.bottom_tool).isShown());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void retake_restartsTheCameraWithCancelReturn_withoutTheIntro() {
        phoneWithCameras();
        VideoRecordActivity camera = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        Bundle recorded = new Bundle();
        // Only a path is handed over, with no "videoradio" value, which is enough for retake.
        recorded.putString("videopath", new File(camera.getExternalFilesDir(null), "DCIM/Camera/VID_1.mp4").getPath());
        camera.sendBundleToActivity(recorded, "videopath", "videoradio");
        camera.findViewById(R.id.record_retake).performClick();

        Intent again = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("cancelreturn", false));
        // Retake finishes the current screen after starting its replacement.
        assertTrue(camera.isFinishing());
        // Created only: without cancelreturn the intro would still cover the screen here.
        VideoRecordActivity second = Robolectric.buildActivity(VideoRecordActivity.class, again).create().get();
        assertEquals(View.GONE, second.findViewById(R.id.record_transition).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.record_content).getVisibility());
    }

    @Test
    public void recordedVideo_use_landsInTheDiyPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phoneWithCameras();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recording is a real file inside the app's external files folder, so the use step
        // finds an existing path.
        File video = new File(app.getExternalFilesDir(null), "DCIM/Camera/VID_20261218_120000.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A few bytes are written only so that the file exists and is not empty.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        VideoRecordActivity camera = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();

        camera.openAlbum();
        // The album button leads to the video gallery.
        assertEquals(VideoGalleryActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        // What the camera hands over when a recording is finished.
        Bundle recorded = new Bundle();
        recorded.putString("videopath", video.getPath());
        recorded.putInt("videoradio", 0);
        camera.sendBundleToActivity(recorded, "videopath", "videoradio");
        // The keys passed to sendBundleToActivity name the entries the screen reads the path and
        // ratio from.
        camera.findViewById(R.id.record_use).performClick();

        assertTrue(DiyVideoRepository.existsByPath(video.getPath()));
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiyThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ThemesBean theme = preview.getParcelableExtra("theme");
        assertEquals(video.getPath(), theme.getVideo_url());
        assertEquals(3, theme.getType());
        // After use, the camera screen closes.
        assertTrue(camera.isFinishing());
    }
}
