/*
 * Receives rate-flow events. Reasons arrive as a numeric id with label text, and onStarSelected
 * carries a star count.
 */
package com.video.light.best.callflash.rate;

public interface RateCallback {
    void onClose();

    void onLater();

    void onLove();

    void onNoWay();

    void onRateNow();

    void onReasonChecked(int reasonId, String reasonText);

    void onReasonUnchecked(int reasonId, String reasonText);

    void onStarSelected(int starsCount);

    void onSubmitted();
}
