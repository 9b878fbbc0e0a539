package org.obvivex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes images kept under assets/.
 */
public class BitmapUtil {

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {
		return loadAssetBitmap(context.getResources(), path);
	}

	public static Bitmap loadAssetBitmap(Resources res, String path) {
		Bitmap bitmap = null;
		try {
			InputStream in = res.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
