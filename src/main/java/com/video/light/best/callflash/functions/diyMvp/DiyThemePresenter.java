/*
 * Drives the preview screen for a user-made theme: it shows the video, labels the apply button
 * from the model's applied state, and gates applying behind two checks. checkAndApply is the entry
 * point. When both checks pass, it hands off to the view's onReadyToApply, which ends in
 * applyThemeNow, or applies at once if no view is attached. isNotificationListenerEnabled reads
 * the system setting directly.
 */
package com.video.light.best.callflash.functions.diyMvp;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.CallController;

public class DiyThemePresenter extends Presenter<DiyThemePreviewView> {
    private DiyThemeModel model;

    public DiyThemePresenter(DiyThemeModel model) {
        this.model = model;
    }

    public void checkAndApply() {
        if (model.isApplied()) return;
        // Counts the checks that passed, and applying needs both. For example, with call
        // permissions granted but the listener off on API 21 or later, status ends at 1, so only
        // dialog type 1 shows and nothing is applied. If both checks fail, both dialogs show.
        int status = 0;

        if (!CallController.hasCallPermissions()) {
            if (isViewAttached()) {
                getView().showPermissionDialog(0);
            }
        } else {
            status++;
        }

        // Below API 21 the notification-listener check counts as passed.
        if (Build.VERSION.SDK_INT >= 21) {
            boolean enabled = isNotificationListenerEnabled();
            if (!enabled) {
                if (isViewAttached()) {
                    getView().showPermissionDialog(1);
                }
            } else {
                status++;
            }
        } else {
            status++;
        }

        if (status == 2) {
            if (isViewAttached()) {
                getView().onReadyToApply();
            } else {
                applyThemeNow();
            }
        }
    }

    public void updateApplyButton() {
        if (isViewAttached()) {
            if (model.isApplied()) {
                getView().setApplyButtonText("Applying");
            } else {
                getView().setApplyButtonText("Apply");
            }
        }

    }

    public void showPreview() {
        if (isViewAttached()) {
            getView().setPlayerVisible(true);
            getView().playAnimation(AnimationFactory.createBounceAnimation(true));
            getView().setVideoUri(Uri.parse(model.getTheme().getVideo_url()));
        }
    }

    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            // This is a substring test of the package name against the stored listener list, and a
            // missing setting counts as disabled.
            return flat.contains(pkgName);
        }
        return false;
    }

    public void applyThemeNow() {
        StatsUtil.logParams("theme_local_apply", "df", "diy");
        StatsUtil.logEventWithSuffix("apply_diy");
        BaseApplication.setUseVideoVoice(false);
        // The theme is applied before updateApplyButton runs, so the button then reads Applying.
        model.applyTheme();
        updateApplyButton();
        if (isViewAttached()) {
            getView().openMainActivity();
        }
    }

}
