/*
 * Display operations that GiftPresenter drives: button label and state, download progress, video
 * source, animation, and the preview and gift screens.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.view.animation.Animation;

import com.video.light.best.callflash.bean.GiftBean;

public interface GiftView {
  void hideProgress();
  
  void setButtonEnabled(boolean enabled);
  
  void setButtonText(String text);
  
  void setDownloadProgress(int progress);
  
  void setProgressVisibility(int visibility);
  
  void setVideoUri(Uri uri);
  
  void showGift(GiftBean gift);
  
  void showPreview();
  
  void startAnimation(Animation animation);
}
