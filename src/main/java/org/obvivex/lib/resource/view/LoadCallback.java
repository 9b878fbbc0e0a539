package org.obvivex.lib.resource.view;

/**
 * Receives the result of a text request, on the main thread.
 */
public interface LoadCallback {

	/**
	 * loaded callback
	 */
	void onLoaded(String data);

	/**
	 * error callback
	 */
	void onError(Exception e);
}
