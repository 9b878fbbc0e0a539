/*
 * Process-wide helper that sends named events to Firebase Analytics with one string parameter.
 * getInstance keeps the application context from its first call. Each logging call fetches the
 * cached FirebaseAnalytics instance and rewrites the event and parameter names to letters, digits
 * and underscores, at most 40 characters. It also cuts the value to 100 characters and discards
 * any exception, so logging never interrupts the caller.
 */
package com.video.light.best.callflash.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

	private static FirebaseAnalytics firebaseAnalytics;
	private static EventLogger instance;
	private Context appContext;

	private EventLogger(Context context) {
		appContext = context;
	}

	/**
	 * Values longer than 100 characters are cut to their first 100. Null and empty values pass
	 * through unchanged.
	 */
	private String truncate(String text) {
		if (!TextUtils.isEmpty(text) && text.length() > 100) {
			return text.substring(0, 100);
		}
		return text;
	}

	/**
	 * The instance is created once and cached in a static field. If creation throws, the field
	 * stays null and the next call tries again.
	 */
	private FirebaseAnalytics getAnalytics() {
		if (firebaseAnalytics == null) {
			try {
				firebaseAnalytics = FirebaseAnalytics.getInstance(appContext.getApplicationContext());
			} catch (Exception e) {
			}
		}
		return firebaseAnalytics;
	}

	public static EventLogger getInstance(Context context) {
		if (instance == null) {
			instance = new EventLogger(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The letter prefix is added before the 40-character cut, so the result never exceeds 40.
	 * Example: "1st-try" becomes "K1st-try", then the scan turns '-' into '_', giving "K1st_try".
	 * Null or empty names are returned as given.
	 */
	private String sanitizeName(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (!Character.isLetter(name.charAt(0))) {
				name = "K" + name;
			}
			if (name.length() > 40) {
				name = name.substring(0, 40);
			}
			for (int i = 0; i < name.length(); i++) {
				if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
					name = name.replace(name.charAt(i), '_');
				}
			}
			return name;
		}
		return name;
	}

	public void logEvent(String name, String value) {
		try {
			// If getAnalytics returned null, the logEvent call below throws and the catch absorbs
			// it, so that event is lost.
			FirebaseAnalytics firebase = instance.getAnalytics();
			Bundle bundle = new Bundle();
			bundle.putString("action", truncate(value));
			name = sanitizeName(name);
			firebase.logEvent(name, bundle);
		} catch (Exception e) {
		}
	}

	public void logEventWithParam(String name, String param, String value) {
		try {
			FirebaseAnalytics firebase = instance.getAnalytics();
			Bundle bundle = new Bundle();
			// The sanitised parameter name becomes the bundle key, and the truncated value is
			// stored under it.
			param = sanitizeName(param);
			bundle.putString(param, truncate(value));
			name = sanitizeName(name);
			firebase.logEvent(name, bundle);
		} catch (Exception e) {
		}
	}
}
