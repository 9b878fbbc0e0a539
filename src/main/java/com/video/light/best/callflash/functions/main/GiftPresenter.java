/*
 * Drives the gift screen by asking GiftModel for its download and apply state and turning that
 * into button text, button state, animation and video source on GiftView. onApplyClick is the
 * entry point for the main button. For a downloaded gift that is not yet applied, it runs the
 * call-permission and notification-listener checks before applyGift stores the gift. For a gift
 * not yet downloaded, it starts a download whose callbacks refresh the view. Most view calls are
 * guarded by isViewAttached, so model callbacks that arrive after detach change nothing on screen.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.PathUtils;

public class GiftPresenter extends Presenter<GiftView> {
  private GiftModel model;

  /**
   * Set to true when either apply check fails. It is cleared at the start of each download or
   * apply click, and again once both checks pass.
   */
  private boolean permissionPending = false;

  public GiftPresenter(GiftModel model) {
    this.model = model;
  }

  /**
   * Stores the gift as the applying one, then refreshes the button, which reads "Applying" when
   * the stored path matches this gift.
   */
  public void applyGift() {
    model.apply();
    updateButtonText();
    if (isViewAttached())
      getView().showGift(this.model.getGift());
  }

  public void cleanup() {}

  /**
   * Does nothing when the file is already present or the bean has no video URL.
   */
  public void download() {
    this.permissionPending = false;
    if (!this.model.isDownloaded()) {
      if (TextUtils.isEmpty(this.model.getGift().getVideoUrl()))
        return;
      if (isViewAttached())
        getView().setButtonText("Loading...");
      GiftModelImpl.GiftDownloadCallback giftDownloadCallback = new GiftModelImpl.GiftDownloadCallback() {
          @Override
          public void onProgress(int progress) {
            if (GiftPresenter.this.isViewAttached())
              GiftPresenter.this.getView().setDownloadProgress(progress);
          }

          // Hides the progress bar and reads the model again. Once the file exists, the button
          // reads Apply and updateView sets the video source.
          @Override
          public void onFailure() {
            if (GiftPresenter.this.isViewAttached()) {
              GiftPresenter.this.getView().hideProgress();
              GiftPresenter.this.updateButtonText();
              GiftPresenter.this.updateView();
            }
          }

          // Receives a failed download, which the model routes here: the button offers Download again.
          @Override
          public void onSuccess() {
            GiftPresenter.this.updateButtonText();
          }
        };
      this.model.download(giftDownloadCallback);
    }
  }

  /**
   * Maps the model state to one of three labels: not downloaded gives Download, downloaded and
   * applied gives Applying, and downloaded only gives Apply.
   */
  public void updateButtonText() {
    if (isViewAttached())
      if (this.model.isDownloaded()) {
        if (this.model.isApplied()) {
          getView().setButtonText("Applying");
        } else {
          getView().setButtonText("Apply");
        }
      } else {
        getView().setButtonText("Download");
      }
  }

  /**
   * Only a downloaded gift enables the button, starts the bounce animation and points the player
   * at the resolved local path. Otherwise the button is just disabled.
   */
  public void updateView() {
    if (isViewAttached())
      if (this.model.isDownloaded()) {
        getView().setButtonEnabled(true);
        getView().startAnimation(AnimationFactory.createBounceAnimation(true));
        getView().setVideoUri(Uri.parse(PathUtils.resolvePath(this.model.getGift().getVideoUrl(), this.model.getGift().getType())));
      } else {
        getView().setButtonEnabled(false);
      }
  }

  /**
   * The secure setting lists the enabled listener components in one string. A substring match on
   * the package name decides the result, and a missing setting counts as disabled.
   */
  public boolean isNotificationListenerEnabled() {
    String pkgName = BaseApplication.getAppContext().getPackageName();
    String flat = Settings.Secure.getString(
      BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
    if (flat != null)
      return flat.contains(pkgName);
    return false;
  }

  public void onApplyClick(boolean isSuccessNextStep) {
    boolean isPermissionEnabled;
    boolean isListenerEnabled = true;
    this.permissionPending = false;
    if (this.model.isDownloaded()) {
      if (!this.model.isApplied()) {
        // A voice gift (isVoice non-zero) opens the preview here and is never applied by this
        // method. Only isVoice 0 reaches applyGift below, with video voice turned off.
        if (this.model.getGift().getIsVoice() != 0)
          getView().showPreview();
        if (!CallController.hasCallPermissions()) {
          this.permissionPending = true;
          if (isViewAttached())
            getView().setProgressVisibility(0);
          isPermissionEnabled = false;
        } else {
          isPermissionEnabled = true;
        }
        // Both checks always run, so one click can call setProgressVisibility with 0 and then with
        // 1.
        if (Build.VERSION.SDK_INT >= 21 && !isNotificationListenerEnabled()) {
          this.permissionPending = true;
          if (isViewAttached())
            getView().setProgressVisibility(1);
          isListenerEnabled = false;
        }
        // The gift is applied only when both checks pass. A gift that is already applied skips
        // every branch and nothing changes.
        if (isPermissionEnabled && isListenerEnabled) {
          this.permissionPending = false;
          if (this.model.getGift().getIsVoice() == 0) {
            BaseApplication.setUseVideoVoice(false);
            applyGift();
          }
        }
      }
    } else {
      // Follows the same download path as download(), and also logs an analytics event before the
      // download is enqueued.
      if (TextUtils.isEmpty(this.model.getGift().getVideoUrl()))
        return;
      if (isViewAttached())
        getView().setButtonText("Loading...");
      GiftModelImpl.GiftDownloadCallback giftDownloadCallback = new GiftModelImpl.GiftDownloadCallback() {
          @Override
          public void onProgress(int progress) {
            if (GiftPresenter.this.isViewAttached())
              GiftPresenter.this.getView().setDownloadProgress(progress);
          }

          @Override
          public void onFailure() {
            if (GiftPresenter.this.isViewAttached()) {
              GiftPresenter.this.getView().hideProgress();
              GiftPresenter.this.updateButtonText();
              GiftPresenter.this.updateView();
            }
          }

          // Receives a failed download, which the model routes here: the button offers Download again.
          @Override
          public void onSuccess() {
            GiftPresenter.this.updateButtonText();
          }
        };
      EventLogger.getInstance(BaseApplication.getAppContext()).logEventWithParam("gift_category", "gif_apply_page", "download_click");
      this.model.download(giftDownloadCallback);
    }
  }
}
