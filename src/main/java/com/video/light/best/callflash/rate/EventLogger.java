/*
 * Static logEvent entry point taking a context, an event name, string parameters and a level.
 */
package com.video.light.best.callflash.rate;

import android.content.Context;

import java.util.Map;

public class EventLogger{
	
	public static void logEvent(Context ctx, String name, Map<String, String> params, int level){
	}
}
