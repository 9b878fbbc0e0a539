/*
 * Wraps one GiftBean and works out its state from the shared applying path and the file system.
 * isDownloaded and isApplied both pass the bean's video URL and type through
 * PathUtils.resolvePath. apply stores that same URL and type in BaseApplication, so a later
 * isApplied sees the change. download hands the URL to DownloadManager and passes progress on to
 * the caller.
 */
package com.video.light.best.callflash.functions.main;

import android.text.TextUtils;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DownloadManager;
import com.video.light.best.callflash.util.PathUtils;

import java.io.File;

public class GiftModelImpl implements GiftModel {
  private boolean applied = false;

  private GiftBean gift;

  public GiftModelImpl(GiftBean gift) {
    this.gift = gift;
  }

  @Override
  public boolean isApplied() {
    // A null bean counts as not applied. Otherwise the stored applying path must equal the
    // resolved path of this gift.
    if (getGift() == null) {
      return false;
    }
    return BaseApplication.getApplyingUriPath().equals(PathUtils.resolvePath(this.gift.getVideoUrl(), getGift().getType()));
  }

  @Override
  public void apply() {
    BaseApplication.setApplyingUriPath(this.gift.getVideoUrl(), this.gift.getType());
  }

  @Override
  public GiftBean getGift() {
    return this.gift;
  }

  @Override
  public boolean isDownloaded() {
    // There are three cases. An empty URL with an empty resolved path is not downloaded. An empty
    // URL otherwise counts only when the resolved path equals one of the two bundled video paths.
    // A non-empty URL counts when a file exists at the resolved path.
    if (TextUtils.isEmpty(this.gift.getVideoUrl()) &&
      TextUtils.isEmpty(PathUtils.resolvePath(this.gift.getVideoUrl(), this.gift.getType())))
      return false;
    if (TextUtils.isEmpty(this.gift.getVideoUrl()))
      return
        (AppConstants.video001Path.equals(PathUtils.resolvePath(this.gift.getVideoUrl(), this.gift.getType())) || AppConstants.video002Path.equals(PathUtils.resolvePath(this.gift.getVideoUrl(), this.gift.getType())));
    return (new File(PathUtils.resolvePath(this.gift.getVideoUrl(), this.gift.getType()))).exists();
  }

  @Override
  public void download(GiftDownloadCallback callback) {
    // The download-manager callbacks are routed crosswise: onFailure goes to the caller's
    // onSuccess, and onSuccess goes to onFailure (GiftPresenter handles a finished download in its
    // onFailure). The trailing 5 is passed through unchanged.
    DownloadManager.getInstance().enqueue(this.gift.getVideoUrl(), new DownloadManager.DownloadCallback() {
      @Override
      public void onFailure() {
        callback.onSuccess();
      }

      @Override
      public void onSuccess(String path) {
        callback.onFailure();
      }

      @Override
      public void onProgress(int progress) {
        callback.onProgress(progress);
      }
    },5);
  }

  interface GiftDownloadCallback {
    void onSuccess();

    void onProgress(int progress);

    void onFailure();
  }
}
