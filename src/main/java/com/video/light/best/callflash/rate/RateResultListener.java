/*
 * Outcome callbacks: positive, negative, and one carrying a message string.
 */
package com.video.light.best.callflash.rate;

public interface RateResultListener{
	void onPositive();
	
	void onNegative();
	
	void onMessage(String message);
}
