package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * Decodes an image Uri on a worker thread, sampled down by powers of two until its longer side is
 * no more than maxSize pixels, and hands the bitmap to the listener on the main thread.
 */
public class AsyncBitmapLoader {

	public static void loadBitmap(final Context context, final Uri uri, final int maxSize,
			final OnBitmapLoadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(context, uri, maxSize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onBitmapLoaded(bitmap);
						}
					}
				});
			}
		}).start();
	}

	public static Bitmap decode(Context context, Uri uri, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			int longer = Math.max(options.outWidth, options.outHeight);
			while (maxSize > 0 && longer / sample > maxSize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
