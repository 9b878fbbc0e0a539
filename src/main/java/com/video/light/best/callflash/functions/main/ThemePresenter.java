/*
 * Drives a theme preview screen by downloading the theme's video and, once it is downloaded,
 * checking the phone and notification-listener permissions before applying it. Download progress
 * and completion reach the attached view through an anonymous callback passed to the model. On
 * success the button text and preview video are refreshed. pendingPermission records whether the
 * last click stopped on a missing permission. Statistics events are logged whenever a download
 * starts or a theme is applied.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.video.light.best.callflash.rate.AppUtils;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.PathUtils;

/**
 * Mediates actions on a {@link ThemeModel} and updates a {@link ThemePreviewView} accordingly.
 */
public class ThemePresenter extends com.video.light.best.callflash.base.Presenter<ThemePreviewView> {

  /**
   * Model for the one theme this presenter shows; every method reads its download and apply state
   * from it.
   */
  private ThemeModel session;
  /**
   * Cleared at the start of each click or download, and set again only when a permission check
   * fails.
   */
  private boolean pendingPermission = false;

  public ThemePresenter(ThemeModel session) {
    this.session = session;
  }

  /**
   * A downloaded, unapplied theme is applied only when both permissions are present. Each missing
   * one sets pendingPermission and shows progress indicator 0 (phone) or 1 (notification
   * listener), and both can be flagged on one click. A theme with nonzero is_voice is not applied
   * here even when both permissions are granted. An already applied theme does nothing. An
   * undownloaded theme with a video URL starts a download instead.
   */
  public void handleClick(boolean permissionsJustGranted) {
    pendingPermission = false;

    if (session.isDownloaded()) {
      if (!session.isApplied()) {
        if (session.getTheme().getIs_voice() != 0) {
          getView().hideLoading();
        }

        boolean phonePermissionGranted = CallController.hasCallPermissions();
        if (!phonePermissionGranted) {
          pendingPermission = true;
          if (isViewAttached()) {
            getView().setProgressVisibility(0);
          }
        }

        boolean notificationPermissionGranted = true;
        // Below API 21 the notification-listener check is skipped and that permission counts as
        // granted.
        if (Build.VERSION.SDK_INT >= 21) {
          if (!isNotificationListenerEnabled()) {
            notificationPermissionGranted = false;
            pendingPermission = true;
            if (isViewAttached()) {
              getView().setProgressVisibility(1);
            }
          } else {
            notificationPermissionGranted = true;
          }
        }

        if (phonePermissionGranted && notificationPermissionGranted) {
          pendingPermission = false;
          BaseApplication.setUseVideoVoice(false);
          if (session.getTheme().getIs_voice() == 0) {
            applyTheme();
          }
        }
      }
      return;
    }

    // Reached only when the video is not yet downloaded; a null theme or an empty URL makes the
    // click do nothing.
    if (session.getTheme() != null && !TextUtils.isEmpty(session.getTheme().getVideo_url())) {
      if (isViewAttached()) {
        getView().setButtonText("Loading...");
      }

      ThemeModelImpl.ThemeDownloadCallback callback = new ThemeModelImpl.ThemeDownloadCallback() {
        @Override
        public void onProgress(int progress) {
          if (isViewAttached()) {
            getView().setDownloadProgress(progress);
          }
        }

        @Override
        public void onSuccess() {
          if (isViewAttached()) {
            updateButtonText();
            showPreview();
          }
        }

        // Nothing updates the view on failure, so the button keeps showing "Loading...".
        @Override
        public void onFailure() {
        }
      };

      session.download(callback);
    }
  }

  /**
   * Works like the download branch of handleClick but also logs download events. Type 4 themes
   * also log a per-theme event keyed by "theme_" plus the index, e.g. "theme_7". Does nothing if
   * the video is already downloaded or has no URL.
   */
  public void download() {
    pendingPermission = false;

    if (!session.isDownloaded() && session.getTheme() != null && !TextUtils.isEmpty(session.getTheme().getVideo_url())) {
      if (isViewAttached()) {
        getView().setButtonText("Loading...");
      }

      ThemeModelImpl.ThemeDownloadCallback callback = new ThemeModelImpl.ThemeDownloadCallback() {
        @Override
        public void onProgress(int progress) {
          if (isViewAttached()) {
            getView().setDownloadProgress(progress);
          }
        }

        @Override
        public void onSuccess() {
          if (isViewAttached()) {
            updateButtonText();
            showPreview();
          }
        }

        @Override
        public void onFailure() {
        }
      };

      session.download(callback);

      StatsUtil.logEvent("theme_download_all");
      StatsUtil.logEventWithSuffix("theme_download");

      if (session.getTheme().getType() == 4) {
        StatsUtil.logParams("theme_" + session.getTheme().getIndex(), "download", session.getTheme().getItem_name());
      }
    }
  }

  /**
   * Maps the model state to one of three labels: not downloaded gives "Download", downloaded gives
   * "Apply", and downloaded and applied gives "Applying".
   */
  public void updateButtonText() {
    if (!isViewAttached()) {
      return;
    }

    if (session.isDownloaded()) {
      if (session.isApplied()) {
        getView().setButtonText("Applying");
      } else {
        getView().setButtonText("Apply");
      }
    } else {
      getView().setButtonText("Download");
    }
  }

  /**
   * For a downloaded theme this enables the button, starts the endless 50 dp bounce and points the
   * video view at the local file resolved from the URL and theme type. An undownloaded theme only
   * disables the button.
   */
  public void showPreview() {
    if (!isViewAttached()) {
      return;
    }

    if (session.isDownloaded()) {
      if (session.getTheme() != null) {
        getView().setButtonEnabled(true);
        getView().startAnimation(AnimationFactory.createBounceAnimation(true));

        String url = PathUtils.resolvePath(session.getTheme().getVideo_url(), session.getTheme().getType());
        Uri uri = Uri.parse(url);
        getView().setVideoUri(uri);
      }
    } else {
      getView().setButtonEnabled(false);
    }
  }

  /**
   * The secure setting lists enabled listener components as flattened component names. A substring
   * match on the package name counts as enabled, and a missing setting (null) counts as disabled.
   */
  public boolean isNotificationListenerEnabled() {
    boolean enabled = false;
    String packageName = BaseApplication.getAppContext().getPackageName();
    String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
        "enabled_notification_listeners");
    if (flat != null) {
      enabled = flat.contains(packageName);
    }
    return enabled;
  }

  public void showIfReady() {
    if (session.isRatePromptDue()) {
      getView().showRatePrompt();
    }
  }

  /**
   * Type 1 themes log a 1-based position, so index 0 is logged as "local 1". The model is applied
   * before updateButtonText so that the button reads "Applying" afterwards.
   */
  public void applyTheme() {
    StatsUtil.logEvent("theme_apply_all");
    StatsUtil.logEventWithSuffix("theme_apply");

    if (session.getTheme().getType() == 4) {
      StatsUtil.logParams("theme_" + session.getTheme().getIndex(), "apply", session.getTheme().getItem_name());
    }

    if (session.getTheme().getType() == 1) {
      StatsUtil.logParams("theme_local_apply", "df", "local " + (session.getTheme().getIndex() + 1));
    }

    session.apply();
    updateButtonText();
    AppUtils.recordUse(BaseApplication.getAppContext());

    if (isViewAttached() && session.getTheme() != null) {
      getView().showTheme(session.getTheme());
    }
  }

  public void release() {
  }
}
