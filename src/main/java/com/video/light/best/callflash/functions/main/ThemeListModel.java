/*
 * Theme list source: the stored enabled flag, its setter, and theme loading through a callback.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;

public interface ThemeListModel {
  boolean isEnabled();
  
  void loadThemes(ThemeListModelImpl.ThemeListCallback callback, Activity activity);
  
  void saveEnabled(Boolean enabled);
}
