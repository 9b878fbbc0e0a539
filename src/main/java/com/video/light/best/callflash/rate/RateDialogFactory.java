/*
 * A rate host that builds the star and feedback steps, each wired with a given callback.
 */
package com.video.light.best.callflash.rate;

public interface RateDialogFactory extends RateDialogHost {
    StarRateFragment createStarDialog(RateCallback rateCallback);

    RateFeedbackDialog createFeedbackDialog(RateCallback rateCallback);
}
