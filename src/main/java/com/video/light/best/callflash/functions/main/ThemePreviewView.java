/*
 * Display operations for the theme preview: button label and state, download progress, video
 * source, animation, theme display and a rate prompt.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.view.animation.Animation;

import com.video.light.best.callflash.bean.ThemesBean;

public interface ThemePreviewView {
  void hideLoading();
  
  void setButtonEnabled(boolean enabled);
  
  void setButtonText(String text);
  
  void setDownloadProgress(int progress);
  
  void setProgressVisibility(int visibility);
  
  void setVideoUri(Uri uri);
  
  void showRatePrompt();
  
  void showTheme(ThemesBean theme);
  
  void startAnimation(Animation animation);
}
