package org.obvivex.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in SharedPreferences, addressed by (file, key).
 */
public class PreferenceUtil {

	/** @return the stored value, or null when absent */
	public static String get(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	public static void put(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
}
