/*
 * What the rate flow needs from a dialog: dismissing, its fragment manager, showing in a manager,
 * and toasts.
 */
package com.video.light.best.callflash.rate;

import androidx.fragment.app.FragmentManager;

public interface RateDialogHost {
    void dismiss();

    FragmentManager getFragmentManager();

    void showIn(FragmentManager fragmentManager);

    void showToast(String text, int duration);
}
