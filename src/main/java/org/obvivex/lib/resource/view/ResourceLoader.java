/*
 * Starts an asynchronous text fetch for a URL, using the thread and Handler loader on API level 10
 * and below and an AsyncTask on newer versions.
 */
package org.obvivex.lib.resource.view;

import android.os.Build;

/**
 * Remote Resource Loader
 */
public class ResourceLoader {
	public static void load(String url, LoadCallback callback) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            HttpTextLoader task = new HttpTextLoader(url);
            task.setCallback(callback);
            task.execute();
        }else{
        	HttpTextTask task = new HttpTextTask(url);
            task.setCallback(callback);
            task.execute();
        }
	}
}
