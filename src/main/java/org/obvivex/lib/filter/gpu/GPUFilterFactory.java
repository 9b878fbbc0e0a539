package org.obvivex.lib.filter.gpu;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import video.best.libstickercamera.filter.CurveFilter;

/**
 * Builds the GPU filter of a filter entry. Entries name their tone curve by its asset path
 * (filter/camera_filter/*.acv); no name gives the plain pass-through filter.
 */
public class GPUFilterFactory {
	private static final String TAG = "GPUFilterFactory";

	public static GPUImageFilter createFilter(Context context, String curveAssetPath) {
		if (curveAssetPath == null) {
			return new GPUImageFilter();
		}
		CurveFilter filter = new CurveFilter();
		InputStream in = null;
		try {
			in = context.getAssets().open(curveAssetPath);
			filter.setFromCurveFileInputStream(in);
		} catch (IOException e) {
			Log.e(TAG, "cannot read curve " + curveAssetPath, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return filter;
	}
}
