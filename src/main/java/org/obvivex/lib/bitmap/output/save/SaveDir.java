package org.obvivex.lib.bitmap.output.save;

import android.os.Environment;

import java.io.File;

/**
 * Where saved pictures go. DCIM is the camera folder of the shared storage (DCIM/Camera).
 */
public enum SaveDir {
	DCIM;

	/**
	 * The folder for this place, created when missing.
	 */
	public File getDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
