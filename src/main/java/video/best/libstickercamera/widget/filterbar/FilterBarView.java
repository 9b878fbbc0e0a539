/*
 * Holds a source bitmap and an optional ViewSelectorFilter for subclasses. release frees the
 * selector, and setmSrcBitmap recycles whatever bitmap it replaces.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public class FilterBarView extends RelativeLayout {
	protected Bitmap srcBitmap;

	public void release() {
		if (selectorFilter != null) {
			selectorFilter.release();
		}
		selectorFilter = null;
	}

	private ViewSelectorFilter selectorFilter;
	private OnFilterBarViewListener listener;

	public Bitmap getmSrcBitmap() {
		return srcBitmap;
	}

	/**
	 * The old bitmap is recycled before the new one is stored, so callers must not keep drawing it
	 * once they hand over a replacement.
	 */
	public void setmSrcBitmap(Bitmap bitmap) {
		if (this.srcBitmap != null) {
			this.srcBitmap.recycle();
			this.srcBitmap = null;
		}
		this.srcBitmap = bitmap;
	}

	public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
		this.listener = listener;
	}

	public static interface OnFilterBarViewListener {

	}

	protected FilterBarView(Context context) {
		// Protected, so this can only be called by subclasses.
		super(context);
	}
}
