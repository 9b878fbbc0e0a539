// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary: the served library's
// native code can't load under Robolectric and has no initGpuNativeLibrary, so this is pure Java.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {

    /** Nothing to load: the conversion below needs no native library. */
    public static void initGpuNativeLibrary(Context context) {
    }

    /**
     * Converts an NV21 camera frame (width*height luma bytes, then interleaved V/U at half
     * resolution) to one int per pixel whose bytes in memory (little-endian) are R, G, B, A,
     * ready for an RGBA texture upload.
     */
    public static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = (yuv[row * width + col] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                int uvIndex = uvRow + (col & ~1);
                int v = (yuv[uvIndex] & 0xff) - 128;
                int u = (yuv[uvIndex + 1] & 0xff) - 128;
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                out[row * width + col] = 0xff000000 | (b << 16) | (g << 8) | r;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
