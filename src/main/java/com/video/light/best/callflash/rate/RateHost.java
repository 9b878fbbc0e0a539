package com.video.light.best.callflash.rate;

import androidx.fragment.app.FragmentManager;

/**
 * The dialog the presenter starts from: it builds the star and feedback dialogs and is dismissed
 * once one of them is shown.
 */
public interface RateHost {
    RateView createRateView(RatePresenterImpl presenter);

    RateFeedbackDialog createFeedbackDialog(RatePresenterImpl presenter);

    FragmentManager getFragmentManager();

    void dismiss();
}
