/*
 * Connects the theme gallery screen to ThemeListModel. loadThemes fetches the theme list and sets
 * a ThemeAdapter on the view. refreshGallery shows the stored enabled flag, and toggleEnabled
 * saves it. Turning the flag on also blinks the camera torch on a background thread.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.theme.ThemeAdapter;
import com.video.light.best.callflash.util.TorchController;

import java.util.List;

public class ThemeGalleryPresenter extends Presenter<ThemeGalleryView> {
  private ThemeListModel model;
  
  public ThemeGalleryPresenter(ThemeListModel model) {
    this.model = model;
  }
  
  /**
   * Calls getView without checking that a view is attached, so the view must still be attached
   * when the themes arrive.
   */
  private void buildAdapter(List themes, Context context) {
    ThemeAdapter adapter = new ThemeAdapter(context, themes);
    getView().setAdapter(adapter);
  }
  
  public void preloadThemes() {
    (new Thread(new Runnable() {
          @Override
          public void run() {
            // Toggles the torch four times, then releases it.
            int i = 0;
            boolean flashOn = true;
            try {
              // Each of four passes tries to switch the torch. Only a successful switch sleeps (10
              // ms after on, 50 ms after off) and flips the state. A failed attempt uses up a pass
              // and the next pass retries the same state. Example: if every switch succeeds, the
              // torch goes on, off, on, off.
              for (; i < 4; i++) {
                if (TorchController.getInstance(BaseApplication.getAppContext()).setFlash(flashOn)) {
                  if (flashOn) {
                    SystemClock.sleep(10L);
                  } else {
                    SystemClock.sleep(50L);
                  }
                  flashOn ^= true;
                }
              }
              // The torch is turned off after the loop, and again on any exception before the
              // stack trace is printed.
              TorchController.getInstance(BaseApplication.getAppContext()).turnOff();
            } catch (Exception exception) {
              try {
                TorchController.getInstance(BaseApplication.getAppContext()).turnOff();
              } catch (Exception ignored) {
                // release failures are ignored
              }
              exception.printStackTrace();
            }
          }
        })).start();
  }
  
  public void refreshGallery() {
    getView().setLoading(this.model.isEnabled());
  }
  
  public void toggleEnabled(Context context, boolean isEnabled) {
    this.model.saveEnabled(Boolean.valueOf(isEnabled));
    if (isEnabled)
      preloadThemes(); 
  }
  
  public void loadThemes(Activity activity) {
    this.model.loadThemes(new ThemeListModelImpl.ThemeListCallback() {
          @Override
          public void onThemesLoaded(List themes) {
            ThemeGalleryPresenter.this.buildAdapter(themes, activity);
          }
        }, activity);
  }
}
