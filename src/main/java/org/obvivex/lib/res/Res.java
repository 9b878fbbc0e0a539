package org.obvivex.lib.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.OnImageLoadListener;

/**
 * A named resource shown in a list with an icon. The icon is an asset path when its type is
 * ASSERT, otherwise a file path on the device.
 */
public class Res {

	public enum LocationType {
		ASSERT, ONLINE
	}

	protected Context context;
	private String name;
	private String iconFileName;
	private LocationType iconType = LocationType.ASSERT;
	private String showText;
	private boolean isShowText;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public boolean getIsShowText() {
		return isShowText;
	}

	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	/**
	 * Decodes a new bitmap on each call; null when the file is missing. Asset icons need the
	 * context set first.
	 */
	public Bitmap getIconBitmap() {
		if (iconFileName == null) {
			return null;
		}
		if (iconType == LocationType.ASSERT) {
			return BitmapUtil.loadAssetBitmap(context, iconFileName);
		}
		return BitmapFactory.decodeFile(iconFileName);
	}

	/**
	 * Decodes the icon on a worker thread; the listener is called on the main thread.
	 */
	public void getAsyncIconBitmap(final OnImageLoadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getIconBitmap();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(bitmap);
					}
				});
			}
		}).start();
	}
}
