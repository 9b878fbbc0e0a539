package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the result of AsyncBitmapLoader on the main thread; null when decoding failed.
 */
public interface OnBitmapLoadListener {
	void onBitmapLoaded(Bitmap bitmap);
}
