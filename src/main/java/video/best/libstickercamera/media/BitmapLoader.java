package video.best.libstickercamera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/**
 * Decodes a picture from a Uri, scaled down by powers of two until it is no larger than the
 * screen's longer side.
 */
public class BitmapLoader {

    public static Bitmap decodeScaledBitmap(Context context, Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return AsyncBitmapLoader.decode(context, uri, Math.max(metrics.widthPixels, metrics.heightPixels));
    }
}
