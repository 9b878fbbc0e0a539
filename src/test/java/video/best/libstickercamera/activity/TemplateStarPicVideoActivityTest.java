/*
 * Runs TemplateStarPicVideoActivity under Robolectric with a fake back camera, camera permission
 * and a GLES 2 device configuration. The picture comes from the static BitmapHolder.secondBitmap,
 * which is set before the activity is built. With a bitmap, the activity must stay open and hold
 * all five star bitmaps. Without one, it must finish during create. Taps at the top and bottom
 * edge of the StarSwitchView are checked through the static PixelScanner fields they set.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.PixelScanner;
import video.best.libstickercamera.view.StarSwitchView;

/** The star-light screen opens on a picture with its five star colours and the star switch changes the star effect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateStarPicVideoActivityTest {

    /**
     * Sends a down and then an up 10 ms later at the view's horizontal centre and the given y;
     * both events share one down time, so together they form a single tap.
     */
    private static void touch(StarSwitchView view, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void starSwitchMovesBetweenWeakAndStrongStars() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // 90 is the sensor orientation, in degrees, reported for camera 0.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 encodes GLES 2.0: the major version sits in the high 16 bits and the minor
        // version, 0, in the low 16.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Set before building, because the activity reads this static field while starting; a 90
        // by 160 bitmap is enough for it to run.
        BitmapHolder.secondBitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        ActivityController<TemplateStarPicVideoActivity> controller =
                Robolectric.buildActivity(TemplateStarPicVideoActivity.class).setup();
        TemplateStarPicVideoActivity activity = controller.get();
        // Runs posted main-thread work so that the star bitmaps are ready before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.starNormalBitmap);
        assertNotNull(activity.starYellowBitmap);
        assertNotNull(activity.starRedBitmap);
        assertNotNull(activity.starGreenBitmap);
        assertNotNull(activity.starBlueBitmap);

        StarSwitchView stars = activity.findViewById(R.id.starswitchview_id);
        // y = 0 is the top edge, which must give maxRadius 120 and luminanceLimit 40, each within
        // 1.
        touch(stars, 0);
        assertEquals(120f, PixelScanner.maxRadius, 1f);
        assertEquals(40f, PixelScanner.luminanceLimit, 1f);
        // y = height is the bottom edge, which sets the stronger pair, 200 and 80.
        touch(stars, stars.getHeight());
        assertEquals(200f, PixelScanner.maxRadius, 1f);
        assertEquals(80f, PixelScanner.luminanceLimit, 1f);
        // Ends the lifecycle and removes the fake camera, so neither carries into the next test.
        controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void withoutAPicture_theScreenClosesInsteadOfCrashing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Set explicitly to null, since this static field may still hold a bitmap from another
        // test.
        BitmapHolder.secondBitmap = null;
        ActivityController<TemplateStarPicVideoActivity> controller =
                Robolectric.buildActivity(TemplateStarPicVideoActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
