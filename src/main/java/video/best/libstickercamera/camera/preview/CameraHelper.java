package video.best.libstickercamera.camera.preview;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Camera ids and orientation: finds the camera facing a side and tells how far its image must be
 * turned to stand upright on the current display.
 */
public class CameraHelper {
    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean isFrontCamera(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Degrees (clockwise) that bring the camera image upright on the display: for a front camera
     * (orientation + display) % 360, for a back camera (orientation - display + 360) % 360.
     */
    public int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return displayOrientation(info.facing, info.orientation, getDisplayDegrees());
    }

    static int displayOrientation(int facing, int sensorOrientation, int displayDegrees) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (sensorOrientation + displayDegrees) % 360;
        }
        return (sensorOrientation - displayDegrees + 360) % 360;
    }

    private int getDisplayDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
