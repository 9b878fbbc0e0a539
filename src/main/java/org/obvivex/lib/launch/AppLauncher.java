/*
 * Starts an installed app at a named activity or at its launcher entry. It falls back to the store
 * page when the app is missing, has no launch intent, or cannot be started. The store is tried
 * through a market: link first and then a web link.
 */
package org.obvivex.lib.launch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app (its given activity, else its launcher entry), or its store page when it is not installed.
 */
public class AppLauncher {

	/**
	 * A null or empty name counts as not installed; getPackageInfo throws NameNotFoundException
	 * for an unknown package.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0)
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName, String activityName) {
		if (isAppInstalled(context, packageName)) {
			Intent intent = null;
			if (activityName != null && activityName.length() > 0) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(packageName, activityName));
			} else {
				// getLaunchIntentForPackage can return null for an app without a launcher
				// activity, and that case goes on to openStore.
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			}
			if (intent != null) {
				// NEW_TASK lets the start work from a non-activity context such as the application
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e) {
					// fall through to the store page
				}
			}
		}
		openStore(context, packageName);
	}

	private static void openStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app handled the market: link, so the web page is opened instead; a failure of
			// this second start is not caught and reaches the caller.
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
