/*
 * Reads the display metrics of the context's resources to convert between dp and px and to report
 * the screen size in pixels.
 */
package org.obvivex.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion helpers.
 */
public class ScreenInfoUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest value for positive input; 10 dp at
		// density 2.75 gives 27.5 + 0.5, which is 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction; 28 px at density 2.75 is about 10.18, which gives
		// 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int screenWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int screenHeight(Context context) {
		return getScreenHeight(context);
	}
}
