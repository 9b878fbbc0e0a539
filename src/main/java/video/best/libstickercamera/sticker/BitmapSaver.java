package video.best.libstickercamera.sticker;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {
	/**
	 * Writes the bitmap as a JPEG at quality 100, but never overwrites: an existing file at
	 * filePath is left untouched. Failures are only printed, not reported to the caller.
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath) {
		try {
			File tempFile = new File(filePath);
			if (tempFile.exists()) {
				return;
			}
			FileOutputStream outputStream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
