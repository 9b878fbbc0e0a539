/*
 * Star-rating host: the dialog operations plus close, dismissed, later, love, no-way, rate-now,
 * star choice and submit events.
 */
package com.video.light.best.callflash.rate;

public interface RateStarDialog extends RateDialogHost {
    void onClose();

    void onDismissed();

    void onLater();

    void onLove();

    void onNoWay();

    void onRateNow();

    void onStarSelected(int rating);

    void onSubmitted();
}
