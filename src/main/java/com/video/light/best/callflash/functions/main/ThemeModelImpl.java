/*
 * Wraps one ThemesBean and works out its state on each call. isDownloaded and isApplied resolve
 * the video URL and type through PathUtils, and apply stores them as the app-wide applying path.
 * Every method here accepts a null theme, and download passes each DownloadManager result to the
 * callback of the same name. isRatePromptDue combines a remote config value, whether apply has
 * run, and the stored rated state.
 */
package com.video.light.best.callflash.functions.main;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.rate.AppUtils;
import com.video.light.best.callflash.rate.RatePolicy;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DownloadManager;
import com.video.light.best.callflash.util.PathUtils;

import java.io.File;

public class ThemeModelImpl implements ThemeModel {
  private boolean applied = false;
  
  /**
   * Set by apply and never cleared. Only isRatePromptDue reads it.
   */
  private boolean downloadRequested;
  
  private ThemesBean theme;
  
  public ThemeModelImpl(ThemesBean theme) {
    this.theme = theme;
  }
  
  @Override
  public boolean isApplied() {
    if (getTheme() == null)
      return false; 
    return BaseApplication.getApplyingUriPath().equals(PathUtils.resolvePath(this.theme.getVideo_url(), getTheme().getType()));
  }
  
  @Override
  public void apply() {
    if (this.theme == null)
      return; 
    this.downloadRequested = true;
    BaseApplication.setApplyingUriPath(this.theme.getVideo_url(), this.theme.getType());
  }
  
  @Override
  public ThemesBean getTheme() {
    return this.theme;
  }
  
  @Override
  public boolean isDownloaded() {
    if (this.theme == null)
      return false; 
    // Uses the same three cases as the gift model: an empty URL and empty path, a bundled video
    // path, or an existing file.
    if (TextUtils.isEmpty(this.theme.getVideo_url()) && TextUtils.isEmpty(PathUtils.resolvePath(this.theme.getVideo_url(), this.theme.getType())))
      return false; 
    if (TextUtils.isEmpty(this.theme.getVideo_url()))
      return (AppConstants.video001Path.equals(PathUtils.resolvePath(this.theme.getVideo_url(), this.theme.getType()))
          || AppConstants.video002Path.equals(PathUtils.resolvePath(this.theme.getVideo_url(), this.theme.getType())));
    return (new File(PathUtils.resolvePath(this.theme.getVideo_url(), this.theme.getType()))).exists();
  }
  
  @Override
  public boolean isRatePromptDue() {
    // Returns false only when checkPercent passes for the remote "rate_show_apply" value (empty is
    // treated as "100") and apply has not run. In every other case, including when the config
    // lookup throws, the prompt is due unless the user has already rated.
    try {
      String showPercent = FirebaseRemoteConfig.getInstance().getString("rate_show_apply");
      if (RatePolicy.checkPercent(100, TextUtils.isEmpty(showPercent) ? "100" : showPercent) && !this.downloadRequested)
        return false; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return !AppUtils.hasRated(BaseApplication.getAppContext());
  }
  
  @Override
  public void download(ThemeDownloadCallback callback) {
    if (this.theme == null)
      return; 
    DownloadManager.getInstance().download(this.theme.getVideo_url(), new DownloadManager.DownloadCallback() {
          @Override
          public void onFailure() {
            callback.onFailure();
          }
          
          @Override
          public void onSuccess(String path) {
            callback.onSuccess();
          }
          
          @Override
          public void onProgress(int progress) {
            callback.onProgress(progress);
          }
        });
  }
  
  interface ThemeDownloadCallback {
    void onSuccess();
    
    void onProgress(int progress);
    
    void onFailure();
  }
}
