/*
 * Operations the presenter calls on the preview screen; checkAndApply passes showPermissionDialog
 * a type of 0 or 1.
 */
package com.video.light.best.callflash.functions.diyMvp;

import android.net.Uri;
import android.view.animation.Animation;

public interface DiyThemePreviewView {
    void onReadyToApply();
    void setVideoUri(Uri videoUri);
    void setPlayerVisible(boolean visible);
    void showPermissionDialog(int type);
    void playAnimation(Animation animation);
    void setApplyButtonText(String text);
    void openMainActivity();
}
