/*
 * Forwards the dialogs' button events to one presenter and, as RateHost, gives that presenter its
 * dialogs. The constructor creates a RatePresenterImpl with this adapter as host. Each
 * RateCallback method forwards to a single presenter call. The RateHost methods delegate to
 * rateDialog, so they need it to be non-null.
 */
package com.video.light.best.callflash.rate;

import androidx.fragment.app.FragmentManager;

/**
 * Turns the dialogs' RateCallback events into RatePresenterImpl calls. With a RateDialog it is also
 * the presenter's host, building the star and feedback dialogs through that dialog; without one
 * (the star dialog shown alone) it only drives the star dialog given to setStarDialog.
 */
public class RateCallbackAdapter implements RateCallback, RateHost {
    private final RateDialog rateDialog;
    private final RatePresenterImpl presenter;

    /**
     * rateDialog may be null when the star dialog is shown alone; then the presenter must reach
     * its view through setStarDialog, not through the RateHost methods.
     */
    public RateCallbackAdapter(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
        this.presenter = new RatePresenterImpl(this);
    }

    public RateCallbackAdapter setStarDialog(StarRateFragment starDialog) {
        // The value attachView returns becomes the star dialog's presenter. Returning this allows
        // chaining after the constructor.
        starDialog.presenter = presenter.attachView(starDialog);
        return this;
    }

    @Override
    public RateView createRateView(RatePresenterImpl presenter) {
        // The dialog is built with this adapter as its callback, so its star events come back
        // here, and it is given the presenter directly.
        StarRateFragment starDialog = rateDialog.createStarDialog(this);
        starDialog.presenter = presenter;
        return starDialog;
    }

    @Override
    public RateFeedbackDialog createFeedbackDialog(RatePresenterImpl presenter) {
        // The feedback dialog also reports its events back through this adapter.
        return rateDialog.createFeedbackDialog(this);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return rateDialog.getFragmentManager();
    }

    @Override
    public void dismiss() {
        rateDialog.dismiss();
    }

    @Override
    public void onClose() {
        presenter.dismissRate();
    }

    @Override
    public void onLater() {
        // "Later" in the feedback dialog closes only the feedback step, through closeFeedback, not
        // the whole rate flow.
        presenter.closeFeedback();
    }

    @Override
    public void onLove() {
        presenter.showRateDialog();
    }

    @Override
    public void onNoWay() {
        presenter.showFeedbackDialog();
    }

    @Override
    public void onRateNow() {
        // "Rate now" takes the same path as picking five stars in onStarSelected.
        presenter.onStarClicked(5);
    }

    @Override
    public void onReasonChecked(int reasonId, String reasonText) {
        presenter.setAnswer(reasonId, reasonText);
    }

    @Override
    public void onReasonUnchecked(int reasonId, String reasonText) {
        presenter.clearAnswer(reasonId, reasonText);
    }

    @Override
    public void onStarSelected(int starsCount) {
        presenter.onStarClicked(starsCount);
    }

    @Override
    public void onSubmitted() {
        presenter.submitFeedback();
    }
}
