package video.best.libstickercamera.camera.preview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

import video.best.libstickercamera.render.CameraGLView;

/**
 * Opens, switches and releases the camera (ids as the screen uses them: 0 back, 1 front), sets
 * its preview size and flash, and starts its preview in the GL view. The open camera and its
 * display orientation are public fields.
 */
public class CameraLoader {
    private static final String TAG = "CameraLoader";
    private static final float DEFAULT_RATIO = 4f / 3f;

    public Camera camera;
    public int displayOrientation;
    private final CameraHelper cameraHelper;
    private final CameraGLView cameraGLView;
    private int cameraId = 0;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private OnCameraSizeGetErrorListener sizeErrorListener;

    public interface OnCameraSizeGetErrorListener {
        void onSizeError();
    }

    public CameraLoader(Context context, CameraHelper cameraHelper, CameraGLView cameraGLView) {
        this.cameraHelper = cameraHelper;
        this.cameraGLView = cameraGLView;
    }

    public void setOnCameraSizeGetErrorListener(OnCameraSizeGetErrorListener listener) {
        sizeErrorListener = listener;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isFrontCamera() {
        return cameraHelper.getNumberOfCameras() > cameraId && cameraHelper.isFrontCamera(cameraId);
    }

    /**
     * Opens the chosen camera with a preview of the screen's ratio (4:3 when the camera has none)
     * and starts the preview. Camera.open's RuntimeException reaches the caller.
     */
    public void openCamera(int screenWidth, int screenHeight) {
        releaseCamera();
        if (cameraId >= cameraHelper.getNumberOfCameras()) {
            cameraId = 0;
        }
        camera = cameraHelper.openCamera(cameraId);
        if (camera == null) {
            return;
        }
        displayOrientation = cameraHelper.getCameraDisplayOrientation(cameraId);
        int shortSide = Math.min(screenWidth, screenHeight);
        int longSide = Math.max(screenWidth, screenHeight);
        float screenRatio = shortSide == 0 ? DEFAULT_RATIO : (float) longSide / shortSide;
        applyPreviewSize(shortSide, screenRatio, true);
        startPreview();
    }

    /** Opens the next camera (front after back and back after front). */
    public void switchCamera(int screenWidth, int screenHeight) {
        int count = cameraHelper.getNumberOfCameras();
        cameraId = count == 0 ? 0 : (cameraId + 1) % count;
        openCamera(screenWidth, screenHeight);
    }

    /** Restarts the preview with a size of the given ratio for a view of that width. */
    public void resetPreviewSize(int width, int height, float ratio) {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        applyPreviewSize(Math.min(width, height), ratio, false);
        startPreview();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public String getFlashMode() {
        return flashMode;
    }

    /** Remembers the mode and applies it when the camera supports it. */
    public void setFlashMode(String mode) {
        flashMode = mode;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "setFlashMode", e);
        }
    }

    private void applyPreviewSize(int viewWidth, float ratio, boolean fallBackTo43) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            CameraSizeSelector selector = CameraSizeSelector.getInstance();
            Camera.Size size = selector.getPreviewSize(sizes, viewWidth, ratio);
            if (size == null && fallBackTo43) {
                size = selector.getPreviewSize(sizes, viewWidth, DEFAULT_RATIO);
            }
            if (size == null) {
                if (sizeErrorListener != null) {
                    sizeErrorListener.onSizeError();
                }
                return;
            }
            parameters.setPreviewSize(size.width, size.height);
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "preview size", e);
        }
    }

    /** The front camera's image is mirrored so the preview reads like a mirror. */
    private void startPreview() {
        if (cameraGLView != null) {
            cameraGLView.startPreview(camera, displayOrientation, isFrontCamera(), false);
        } else {
            camera.startPreview();
        }
    }
}
