/*
 * Marker type for the feedback step; it declares nothing beyond RateDialogHost.
 */
package com.video.light.best.callflash.rate;

public interface RateFeedbackDialog extends RateDialogHost {
}
