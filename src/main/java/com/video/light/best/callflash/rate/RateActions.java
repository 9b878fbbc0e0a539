package com.video.light.best.callflash.rate;

/**
 * What a finished rating leads to; AppUtils opens the store, stores "never again" and mails the
 * feedback.
 */
public interface RateActions {
    void openStore();

    void neverShowAgain();

    void sendFeedback(String feedBack);
}
