/*
 * Writes error and debug lines through android.util.Log, turning a null message into the text
 * "null".
 */
package org.obvivex.lib.log;

/**
 * Logging wrapper over android.util.Log.
 */
public class Log {

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
