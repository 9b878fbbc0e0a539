/*
 * Checks how a preview size is chosen and how each camera's display orientation is computed.
 * sizes() registers one camera, opens it, and builds five sizes. tearDown releases the camera and
 * clears the camera info after each test so nothing carries over into the next one.
 */
package video.best.libstickercamera.camera.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * Preview size choice (sizes in sensor orientation) and the display orientation of each camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraSizeSelectorTest {
    private Camera camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.release();
        }
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Camera.Size is an inner class of Camera, so an opened camera is needed to create sizes.
     */
    private List<Camera.Size> sizes() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        camera = Camera.open(0);
        return Arrays.asList(camera.new Size(1920, 1080), camera.new Size(640, 480), camera.new Size(1280, 960),
                camera.new Size(1280, 720), camera.new Size(320, 240));
    }

    @Test
    public void smallestSizeOfTheRatioThatCoversTheWidth() {
        // The 4:3 sizes are 640x480, 1280x960 and 320x240. The view width is compared with each
        // size's height: 480 and 240 are below 700 and 960 covers it, so 1280x960 is chosen.
        Camera.Size size = CameraSizeSelector.getInstance().getPreviewSize(sizes(), 700, 4f / 3f);
        assertEquals(1280, size.width);
        assertEquals(960, size.height);
    }

    @Test
    public void largestOfTheRatioWhenNoneIsLargeEnough() {
        // The 16:9 sizes have heights of 1080 and 720, both below 1440. The largest, 1920x1080, is
        // returned.
        Camera.Size size = CameraSizeSelector.getInstance().getPreviewSize(sizes(), 1440, 16f / 9f);
        assertEquals(1920, size.width);
    }

    @Test
    public void noSizeOfTheRatio() {
        // None of the five sizes is square, so ratio 1.0 gives null.
        assertNull(CameraSizeSelector.getInstance().getPreviewSize(sizes(), 720, 1.0f));
    }

    @Test
    public void frontCameraTurnsWithTheDisplayBackCameraAgainstIt() {
        // Front camera: the rotation is added, so 270 + 0 = 270 and (270 + 90) mod 360 = 0. Back
        // camera: it is subtracted, so 90 - 0 = 90 and 90 - 90 = 0.
        assertEquals(270, CameraHelper.displayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, 0));
        assertEquals(0, CameraHelper.displayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, 90));
        assertEquals(90, CameraHelper.displayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, 90, 0));
        assertEquals(0, CameraHelper.displayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, 90, 90));
    }
}
