/*
 * Static slots for two bitmaps and a shared width and height.
 */
package video.best.libstickercamera.media;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap firstBitmap;
    public static Bitmap secondBitmap;
    public static int width, height;
}
