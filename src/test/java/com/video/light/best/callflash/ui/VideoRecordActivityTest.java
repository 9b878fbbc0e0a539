package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/** J14: a video recorded with the sticker camera is used as a DIY theme; the album is the video gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class VideoRecordActivityTest {

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void recordedVideo_use_landsInTheDiyPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone with OpenGL ES 2 and a back camera.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        File video = new File(app.getExternalFilesDir(null), "DCIM/Camera/VID_20261218_120000.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        VideoRecordActivity camera = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();

        camera.openAlbum();
        assertEquals(VideoGalleryActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        // What the camera hands over when a recording is finished.
        Bundle recorded = new Bundle();
        recorded.putString("videopath", video.getPath());
        recorded.putInt("videoradio", 0);
        camera.sendBundleToActivity(recorded, "videopath", "videoradio");
        camera.findViewById(R.id.record_use).performClick();

        assertTrue(DiyVideoRepository.existsByPath(video.getPath()));
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiyThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ThemesBean theme = preview.getParcelableExtra("theme");
        assertEquals(video.getPath(), theme.getVideo_url());
        assertEquals(3, theme.getType());
        assertTrue(camera.isFinishing());
    }
}
