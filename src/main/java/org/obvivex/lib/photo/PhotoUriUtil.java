package org.obvivex.lib.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Reads the picture from a picker or camera result that carries no data Uri.
 */
public class PhotoUriUtil {

	/**
	 * A shared stream Uri in the extras is returned as is; a bare "data" bitmap (camera thumbnail)
	 * is stored in the gallery and its new Uri returned. Null when there is neither.
	 */
	public static Uri getUriFromIntent(Context context, Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return null;
		}
		Object stream = extras.get(Intent.EXTRA_STREAM);
		if (stream instanceof Uri) {
			return (Uri) stream;
		}
		Object bitmap = extras.get("data");
		if (bitmap instanceof Bitmap) {
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					(Bitmap) bitmap, "capture_" + System.currentTimeMillis(), null);
			if (url != null) {
				return Uri.parse(url);
			}
		}
		return null;
	}
}
