package com.video.light.best.callflash.rate;

/**
 * What the star and feedback dialogs ask of the rate flow; RatePresenterImpl carries it out.
 */
public interface RatePresenter {
    void start();

    void onStarClicked(int n);

    void submitFeedback();

    void dismissRate();

    void closeFeedback();

    void clearAnswer(int index, String answer);

    void showRateDialog();

    void setAnswer(int index, String answer);

    void showFeedbackDialog();
}
