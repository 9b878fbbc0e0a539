/*
 * One theme item: its bean, its apply and download actions, their state checks, and the
 * rate-prompt decision.
 */
package com.video.light.best.callflash.functions.main;

import com.video.light.best.callflash.bean.ThemesBean;

public interface ThemeModel {
  boolean isApplied();
  
  void apply();
  
  ThemesBean getTheme();
  
  boolean isDownloaded();
  
  boolean isRatePromptDue();
  
  void download(ThemeModelImpl.ThemeDownloadCallback callback);
}
