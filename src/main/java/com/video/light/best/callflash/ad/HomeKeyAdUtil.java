/*
 * Singleton that listens for the system ACTION_CLOSE_SYSTEM_DIALOGS broadcast and picks out those
 * whose reason extra is homekey. register replaces any earlier receiver with a new one on the
 * given context, and keeps that context weakly when it is an Activity. unregister removes the
 * current receiver. Both use the context passed in, so register and unregister need the same
 * context.
 */
package com.video.light.best.callflash.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class HomeKeyAdUtil {

	private WeakReference<Activity> activityRef;
	private HomeWatcherReceiver homeWatcher;

	private static volatile HomeKeyAdUtil instance;

	private HomeKeyAdUtil() {
	}

	public static HomeKeyAdUtil getInstance() {
		if (instance == null) {
			// Double-checked locking on the volatile field, so concurrent first calls still create
			// a single instance.
			synchronized (HomeKeyAdUtil.class) {
				if (instance == null) {
					instance = new HomeKeyAdUtil();
				}
			}
		}
		return instance;
	}

	private void registerReceiver(Context context) {
		if (context == null) {
			return;
		}
		// The old receiver is unregistered first, so at most one HomeWatcherReceiver is held. If
		// the old receiver was registered on a different context, this throws, and register
		// swallows the exception.
		if (homeWatcher != null) {
			context.unregisterReceiver(homeWatcher);
			homeWatcher = null;
		}
		if (context instanceof Activity) {
			// Held weakly so that the singleton does not keep a finished Activity alive.
			activityRef = new WeakReference<>((Activity) context);
		}
		homeWatcher = new HomeWatcherReceiver();

		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homeWatcher, filter);
	}

	private void unregisterReceiver(Context context) {
		if (homeWatcher != null) {
			try{
				context.unregisterReceiver(homeWatcher);
				// The field is cleared only after a successful unregister. A failed attempt keeps
				// the reference, so a later call can retry.
				homeWatcher = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void unregister(Context context) {
		unregisterReceiver(context);
	}

	public void register(Context context) {
		try {
			registerReceiver(context);
		} catch (Exception e) {
		}
	}


	public void release() {

	}

	public class HomeWatcherReceiver extends BroadcastReceiver {

		public HomeWatcherReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// Android sets this extra to homekey when the close was caused by the home button.
				String reason = intent.getStringExtra("reason");
				if (TextUtils.equals("homekey", reason)) {

				}
			}
		}
	}

}
