package com.video.light.best.callflash.rate;

/**
 * The star dialog as the presenter drives it (StarRateFragment); showing, toasts and dismissal come
 * from RateDialogHost.
 */
public interface RateView extends RateDialogHost {
    void animateStar1();

    void animateStar2();

    void animateStar3();

    void animateStar4();

    void animateFiveStar();

    void showIcon(int id);

    void hideIcon();

    void clearSelection();
}
