package video.best.libstickercamera.camera.preview;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Chooses a camera preview size. Sizes are in sensor (landscape) orientation, so a size's width
 * over height is compared with the wanted ratio (height over width of the portrait view) and the
 * size's height with the view width.
 */
public class CameraSizeSelector {
    /** Largest difference between a size's ratio and the wanted ratio that still counts as equal. */
    private static final float RATIO_TOLERANCE = 0.05f;
    private static CameraSizeSelector instance;

    private final Comparator<Camera.Size> byWidth = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width != rhs.width) {
                return lhs.width < rhs.width ? -1 : 1;
            }
            return Integer.compare(lhs.height, rhs.height);
        }
    };

    private CameraSizeSelector() {
    }

    public static synchronized CameraSizeSelector getInstance() {
        if (instance == null) {
            instance = new CameraSizeSelector();
        }
        return instance;
    }

    /**
     * Returns the smallest size of the wanted ratio whose height covers minWidth; if none is that
     * large, the largest size of that ratio; null when no size has the ratio.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
        Collections.sort(sorted, byWidth);
        Camera.Size largest = null;
        for (Camera.Size size : sorted) {
            if (!equalRatio(size, ratio)) {
                continue;
            }
            if (size.height >= minWidth) {
                return size;
            }
            largest = size;
        }
        return largest;
    }

    private boolean equalRatio(Camera.Size size, float ratio) {
        float sizeRatio = (float) size.width / (float) size.height;
        return Math.abs(sizeRatio - ratio) <= RATIO_TOLERANCE;
    }
}
