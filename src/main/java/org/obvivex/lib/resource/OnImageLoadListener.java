package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives an icon decoded off the main thread; null when it could not be read.
 */
public interface OnImageLoadListener {
	void onImageLoaded(Bitmap bitmap);
}
