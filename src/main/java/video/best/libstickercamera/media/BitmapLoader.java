package video.best.libstickercamera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture from a Uri, scaled down by powers of two until it is no larger than the
 * screen's longer side.
 */
public class BitmapLoader {

    public static Bitmap decodeScaledBitmap(Context context, Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (maxSide > 0 && Math.max(width, height) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
